/*
 * Robolectric tests that check ad exposure and third-party reporting by reading the form-encoded
 * logs the app POSTs to the test server. Each test starts MainActivity with an open-conf answer
 * edited by answer() or by string replacement. It calls the cps methods of the exposed JS API and
 * idles the main looper. It then asserts the page callback with assertJs and a matching log with
 * log(). log() scans the forms gathered in seen, and when none matches it calls drain() to pull
 * more recorded requests from GameTestSupport.REQUESTS until a deadline. intercept() fakes a web
 * resource request to reach the web view client.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.games.hywl.sdk.plugin.GameExposedJsApi;
import com.games.hywl.sdk.util.MD5Helper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Ads (job 9) and third-party reports (job 11), both seen in the logs POSTed to the server. */
@RunWith(RobolectricTestRunner.class)
public class GameCpsPromotoPluginTest {

    /**
     * Path prefix of the ad step logs; log() matches paths with startsWith.
     */
    private static final String STEP = "/log/cpsPromotoStepLog";
    private static final String REPORT = "/log/cpsReportStepLog";
    /**
     * A URL whose path is the enter-game log, fed through intercept to trigger the register
     * report.
     */
    private static final String ENTER_GAME = "http://h5api.gamecenter.example/log/enterGameLog?uid=1";

    /** Forms POSTed so far, with their path under "@path". */
    private final List<Map<String, String>> seen = new ArrayList<Map<String, String>>();

    /**
     * With splash on and csj for both splash and video, the 1001 csj values must show up in the
     * splash and step logs. The step log's sign must be the MD5 of its other params with the sign
     * key.
     */
    @Test
    public void gcInitShowsCsjSplashAndVideoWithSignedStepLogsOfTheGame() throws Exception {
        GameTestSupport.start(answer("csj", "csj", "gdt", 1));
        GameExposedJsApi ext = GameTestSupport.appExt();
        // The user is set before GcInit, so its ids appear in the splash log.
        ext.cpsPromotoSetUser("u7", "o7");
        ext.cpsPromotoGcInit("1001");
        idle();
        assertJs("jsPromotoSplashExpose");
        // wx_promoto_id carries the splash key built by adConf, "c" + "1001" + "splashkey".
        Map<String, String> splash = log("/log/cpsPromotoSplashLog", "wx_promoto_id", "c1001splashkey");
        assertEquals("u7", splash.get("user_id"));

        ext.cpsPromotoVideoExpose();
        idle();
        assertJs("jsPromotoVideoExpose");
        // A finish step with the video key is expected as well as the show step; each log call
        // returns the first matching form in arrival order.
        log(STEP, "cps_type", "video", "cps_step", "finish", "cps_key", "c1001videokey");
        Map<String, String> show = log(STEP, "cps_type", "video", "cps_step", "show", "cps_name", "csj");
        assertEquals("c1001videokey", show.get("cps_key"));
        assertEquals("c1001id", show.get("cps_id"));
        assertEquals("c1001gameid", show.get("cps_gameid"));
        assertEquals("u7", show.get("user_id"));
        assertEquals("o7", show.get("open_id"));
        // Copied so the removals leave the stored form intact; @path is this test's own key, and
        // sign is left out of the signed params.
        Map<String, String> params = new HashMap<String, String>(show);
        params.remove("@path");
        String sign = params.remove("sign");
        assertEquals(MD5Helper.md5(params, "YOUR_SIGN_KEY"), sign);
    }

    /**
     * Game id 4242 has no config, so the "0" entry is used: keys read g0 for gdt and c0 for csj.
     * With is_promoto_splash at 0, no splash is asserted.
     */
    @Test
    public void unknownGameFallsBackToZeroAndGdtBannerOpensAndCloses() throws Exception {
        GameTestSupport.start(answer("csj", "csj", "gdt", 0));
        GameExposedJsApi ext = GameTestSupport.appExt();
        ext.cpsPromotoGcInit("4242");
        idle();
        ext.cpsPromotoBannerExpose();
        idle();
        assertJs("jsPromotoBannerExpose");
        log(STEP, "cps_name", "gdt", "cps_type", "banner", "cps_step", "show", "cps_key", "g0bannerkey");

        ext.cpsPromotoBannerClose();
        idle();
        assertJs("jsPromotoBannerClose");
        log(STEP, "cps_name", "gdt", "cps_type", "banner", "cps_step", "close", "cps_id", "g0id");

        ext.cpsPromotoVideoExpose();
        idle();
        // Video still uses csj, so its key comes from the c0 config.
        log(STEP, "cps_name", "csj", "cps_type", "video", "cps_step", "show", "cps_key", "c0videokey");

        ext.cpsPromotoInterstitialAdExpose();
        idle();
        assertJs("jsPromotoInterstitialAdExpose");
    }

    @Test
    public void gdtSplashAndVideoAndCsjBannerTakeTheirOwnSdks() throws Exception {
        GameTestSupport.start(answer("gdt", "gdt", "csj", 1));
        GameExposedJsApi ext = GameTestSupport.appExt();
        ext.cpsPromotoGcInit("1001");
        idle();
        assertJs("jsPromotoSplashExpose");
        log("/log/cpsPromotoSplashLog", "wx_promoto_id", "g1001splashkey");
        // A gdt splash also logs a show step under STEP.
        log(STEP, "cps_name", "gdt", "cps_type", "splash", "cps_step", "show");

        ext.cpsPromotoVideoExpose();
        idle();
        assertJs("jsPromotoVideoExpose");
        log(STEP, "cps_name", "gdt", "cps_type", "video", "cps_step", "show", "cps_key", "g1001videokey");

        ext.cpsPromotoBannerExpose();
        idle();
        assertJs("jsPromotoBannerExpose");
        // The csj banner logs a finish step on expose and a close step on close, both with the
        // same banner key.
        log(STEP, "cps_name", "csj", "cps_type", "banner", "cps_step", "finish", "cps_key", "c1001bannerkey");
        ext.cpsPromotoBannerClose();
        idle();
        assertJs("jsPromotoBannerClose");
        log(STEP, "cps_name", "csj", "cps_type", "banner", "cps_step", "close", "cps_key", "c1001bannerkey");
    }

    @Test
    public void signIsOverParamsSortedByName() {
        Map<String, String> ab = new LinkedHashMap<String, String>();
        ab.put("a", "1");
        ab.put("b", "2");
        Map<String, String> ba = new LinkedHashMap<String, String>();
        ba.put("b", "2");
        ba.put("a", "1");
        // The same pairs in a different insertion order give the same digest, so the signature
        // does not depend on map order; changing a value changes it.
        assertEquals(MD5Helper.md5(ab, "K"), MD5Helper.md5(ba, "K"));
        ba.put("a", "3");
        assertNotEquals(MD5Helper.md5(ab, "K"), MD5Helper.md5(ba, "K"));
    }

    @Test
    public void thirdReportsInitPauseResumeAndEnterGame() throws Exception {
        // TeaAgent and EventUtils keep static state, so they are reset before the start to make
        // counts and configs begin empty.
        TeaAgent.reset();
        EventUtils.reset();
        ActivityController<MainActivity> controller = GameTestSupport.start(
                GameTestSupport.OPEN_CONF.replace("\"is_third_logreport\":0", "\"is_third_logreport\":1"));
        // The aid and channel come from the answer once third reports are on.
        assertEquals(1234, TeaAgent.getConfig().getAid());
        assertEquals("hywl01", TeaAgent.getConfig().getChannel());
        log(REPORT, "report_step", "init", "report_appid", "1234", "cps_name", "csj");

        // The start's own resume may come before or after the server's answer.
        int resumes = TeaAgent.getResumeCount();
        // The pause count is exactly 1 because nothing paused earlier; resume is compared against
        // the count read just before.
        controller.pause();
        assertEquals(1, TeaAgent.getPauseCount());
        log(REPORT, "report_step", "pause");
        controller.resume();
        assertEquals(resumes + 1, TeaAgent.getResumeCount());
        log(REPORT, "report_step", "resume");

        // A URL with another log path leaves the register method null; only the enter-game URL
        // sets it to "mobile".
        intercept("http://127.0.0.1/log/otherLog");
        assertNull(EventUtils.getLastRegisterMethod());
        intercept(ENTER_GAME);
        assertEquals("mobile", EventUtils.getLastRegisterMethod());
        log(REPORT, "report_step", "register");
    }

    @Test
    public void noThirdReportsWhenTheServerTurnsThemOff() throws Exception {
        TeaAgent.reset();
        EventUtils.reset();
        // The default answer keeps third reports off, so nothing is configured, counted or
        // registered.
        ActivityController<MainActivity> controller = GameTestSupport.start();
        controller.pause().resume();
        intercept(ENTER_GAME);
        assertNull(TeaAgent.getConfig());
        assertEquals(0, TeaAgent.getPauseCount() + TeaAgent.getResumeCount());
        assertNull(EventUtils.getLastRegisterMethod());
        // Waits so that late requests can arrive, then drains without blocking before checking
        // that no form went to a report path.
        Thread.sleep(1000);
        drain(0);
        for (Map<String, String> form : seen) {
            assertFalse(form.toString(), form.get("@path").startsWith(REPORT));
        }
    }

    /** The open-conf answer with these SDK types and per-game ad configs "1001" and "0". */
    private static String answer(String splash, String video, String banner, int isSplash) {
        // Each replace needs its exact default text in OPEN_CONF, or it changes nothing. For
        // example, answer("csj","csj","gdt",1) alters only is_promoto_splash and the two "{}"
        // configs.
        return GameTestSupport.OPEN_CONF
                .replace("\"is_promoto_splash\":0", "\"is_promoto_splash\":" + isSplash)
                .replace("\"splash_sdktype\":\"csj\"", "\"splash_sdktype\":\"" + splash + "\"")
                .replace("\"video_sdktype\":\"csj\"", "\"video_sdktype\":\"" + video + "\"")
                .replace("\"banner_sdktype\":\"gdt\"", "\"banner_sdktype\":\"" + banner + "\"")
                .replace("\"csj\":\"{}\"", "\"csj\":" + adConf("c"))
                .replace("\"gdt\":\"{}\"", "\"gdt\":" + adConf("g"));
    }

    /** A JSON string of the configs keyed by game id; each value is "prefix + id + key name". */
    private static String adConf(String prefix) {
        JsonObject games = new JsonObject();
        for (String id : new String[] {"1001", "0"}) {
            JsonObject conf = new JsonObject();
            for (String key : new String[] {"id", "gameid", "splashkey", "videokey", "bannerkey", "interadkey"}) {
                // Each value is prefix + id + key; for example, prefix "c", id "1001" and key
                // "videokey" give cps_videokey "c1001videokey".
                conf.addProperty("cps_" + key, prefix + id + key);
            }
            conf.addProperty("share_title", "");
            // Each game's config goes in as a string, not an object.
            games.addProperty(id, conf.toString());
        }
        // The whole map is JSON-encoded again, so it sits in the answer as a quoted string.
        return new Gson().toJson(games.toString());
    }

    /** The last script is a success result for the page's hdJsConn callback. */
    private static void assertJs(String callback) {
        assertEquals(0, GameTestSupport.lastResult("hdJsConn." + callback).get("status").getAsInt());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the web view's client, as the web view does for each resource it loads. */
    private static void intercept(final String url) {
        // A dynamic proxy implements WebResourceRequest. getUrl gives the URL and getMethod gives
        // "GET". Boolean methods give false, and every other method gives null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                GameCpsPromotoPluginTest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getName().equals("getMethod") ? "GET"
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        // Calls the client directly; the response it returns is ignored.
        shadowOf(GameTestSupport.webView()).getWebViewClient()
                .shouldInterceptRequest(GameTestSupport.webView(), request);
    }

    /** The first form POSTed to the path with these name/value pairs, waiting up to 20 s. */
    private Map<String, String> log(String path, String... pairs) throws Exception {
        // The deadline is 20 s. scanned keeps its place within this call, so each drained batch is
        // checked only once.
        long end = System.currentTimeMillis() + 20000;
        int scanned = 0;
        while (true) {
            for (; scanned < seen.size(); scanned++) {
                Map<String, String> form = seen.get(scanned);
                // The path must match by prefix and every name/value pair must be equal; a missing
                // name reads null and fails.
                boolean match = form.get("@path").startsWith(path);
                for (int i = 0; i < pairs.length; i += 2) {
                    match &= pairs[i + 1].equals(form.get(pairs[i]));
                }
                if (match) {
                    return form;
                }
            }
            // drain returns false when nothing arrived before the deadline; a past deadline polls
            // without waiting.
            if (!drain(end - System.currentTimeMillis())) {
                throw new AssertionError("no " + path + " with " + String.join(",", pairs) + " in " + seen);
            }
        }
    }

    /** Moves the requests that arrive within the time into seen; false if none came. */
    private boolean drain(long millis) throws Exception {
        // Waits up to millis for the first request, then takes any others already queued without
        // waiting.
        RecordedRequest request = GameTestSupport.REQUESTS.poll(Math.max(millis, 0), TimeUnit.MILLISECONDS);
        boolean any = false;
        for (; request != null; request = GameTestSupport.REQUESTS.poll()) {
            Map<String, String> form = new HashMap<String, String>();
            form.put("@path", request.getPath());
            // The body is split on & and then on the first =. Pieces without = are dropped, and
            // names and values are URL-decoded. For example, "a=1&b=x%3Dy" gives a→1 and b→x=y,
            // and a repeated name keeps its last value.
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] nv = pair.split("=", 2);
                if (nv.length == 2) {
                    form.put(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv[1], "UTF-8"));
                }
            }
            seen.add(form);
            any = true;
        }
        return any;
    }
}
