/*
 * Shares one MockWebServer across the whole test run and drives MainActivity against it. The
 * static block installs a dispatcher that queues every request in REQUESTS and answers by path,
 * then starts the server and sets the gamecenter.url property to its address. start() clears the
 * app's static state with reset(), picks the open-conf answer, grants the phone-state permission,
 * builds the activity and idles until the web view has loaded a URL. The other helpers then read
 * that web view, the scripts evaluated in it and the recorded requests.
 */
package com.games.hywl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.hywl.sdk.GameBaseActivity;
import com.games.hywl.sdk.plugin.GameInfoPlugin;
import com.games.hywl.sdk.plugin.GameExposedJsApi;
import com.games.hywl.sdk.util.Const;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * One local game-center server for the whole test run (Const reads its address once), and the
 * start of MainActivity against it.
 */
public final class GameTestSupport {

    /**
     * The default open-conf answer has code 0, is_https false, both page switches off, debug log
     * on and empty share fields. Tests make variants by replacing single "key":value pairs, so
     * each pair must keep its exact text for those replacements to match.
     */
    public static final String OPEN_CONF = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"is_https\":false,"
            + "\"is_promoto_splash\":0,\"is_debuglog\":1,\"is_gotoapproval\":0,\"is_second_gotogc\":0,"
            + "\"share_title\":\"\",\"share_desc\":\"\",\"share_img\":\"\",\"share_url\":\"\","
            + "\"splash_sdktype\":\"csj\",\"video_sdktype\":\"csj\",\"banner_sdktype\":\"gdt\","
            + "\"is_third_logreport\":0,\"third_logreport_appid\":\"1234\",\"third_logreport_appname\":\"hywl\","
            + "\"third_logreport_appkey\":\"k\",\"csj\":\"{}\",\"gdt\":\"{}\"}}";

    public static final MockWebServer SERVER = new MockWebServer();
    /**
     * Filled on the server's threads and drained by nextRequest; reset() empties it so a test sees
     * only its own requests.
     */
    public static final BlockingQueue<RecordedRequest> REQUESTS = new LinkedBlockingQueue<RecordedRequest>();
    /** The body of the next open-conf answers; null drops the connection. */
    public static volatile String openConf = OPEN_CONF;

    static {
        // The dispatcher reads openConf and ICON_PNG when each request arrives, so a new openConf
        // applies to the next request without touching the server.
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                // The path includes any query string, hence the prefix matches.
                String path = request.getPath();
                if (path.startsWith("/conf/getOpenConf")) {
                    // No answer at all stands for an unreachable server.
                    return openConf == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                            : new MockResponse().setBody(openConf);
                } else if (path.startsWith("/icon.png")) {
                    return new MockResponse().setBody(new Buffer().write(ICON_PNG));
                }
                return new MockResponse().setBody("{\"code\":0}");
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set in the static block, so it is in place before start() can build the activity, since
        // calling start() first initialises this class.
        System.setProperty("gamecenter.url", "http://127.0.0.1:" + SERVER.getPort());
    }

    /** A 4x4 red PNG. */
    public static final byte[] ICON_PNG = redPng();

    /**
     * Draws a 4 by 4 image with all 16 pixels set to red and encodes it as PNG bytes; a failed
     * encoding stops class initialisation.
     */
    private static byte[] redPng() {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                image.setRGB(x, y, 0xff0000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private GameTestSupport() {
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + SERVER.getPort() + path;
    }

    /** Back to the state before any start; the next start builds a new web view. */
    public static void reset() {
        // start() waits for appView to become non-null, so it must be null here or the wait could
        // pass on the previous test's view.
        GameBaseActivity.appView = null;
        GameInfoPlugin.mCurrentPageInfo = null;
        openConf = OPEN_CONF;
        REQUESTS.clear();
        // These static fields keep their values between tests, so each goes back to its starting
        // value.
        Const.isHttps = false;
        Const.localProtocol = "http://";
        Const.isSplash = false;
        Const.isGotoApproval = false;
        Const.isSecondGotogc = false;
        Const.isThirdLogreport = false;
        Const.shareTitle = "";
        Const.sdkTypeSplash = "";
        Const.sdkTypeVideo = "";
        Const.sdkTypeBanner = "";
    }

    /** Starts MainActivity with READ_PHONE_STATE granted and waits until the page is loaded. */
    public static ActivityController<MainActivity> start() {
        return start(OPEN_CONF);
    }

    /** As start(), with the server answering the open-conf request with this body. */
    public static ActivityController<MainActivity> start(String openConfAnswer) {
        // reset() runs first because it puts openConf back to OPEN_CONF; the chosen answer is
        // stored after it, and null makes the server drop the open-conf connection.
        reset();
        openConf = openConfAnswer;
        Application app = RuntimeEnvironment.getApplication();
        // StartRulesTest shows that without this grant, setup stops at the permission request and
        // appView stays null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The checks run in order because webView() throws while appView is still null.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return GameBaseActivity.appView != null && webView() != null
                        && shadowOf(webView()).getLastLoadedUrl() != null;
            }
        });
        return controller;
    }

    public interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds, for at most 30 s. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        // The condition is tested before each idle, so one that already holds returns at once
        // without running the looper.
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main thread so far; the 20 ms sleep gives background
            // work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The system web view that the X5 web view falls back to. */
    public static WebView webView() {
        return find(GameBaseActivity.appView.getMainContentView());
    }

    /**
     * Depth-first in child order: the view itself if it is a WebView, else the first match among
     * its descendants, else null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static GameExposedJsApi appExt() {
        // The object the app registered as "AppExt"; tests call its methods the way the page's
        // JavaScript would.
        return (GameExposedJsApi) shadowOf(webView()).getJavascriptInterface("AppExt");
    }

    public static String lastJs() {
        ShadowWebView shadow = shadowOf(webView());
        // Only the most recent script passed to evaluateJavascript is kept, so each result helper
        // reads whichever call came last.
        return shadow.getLastEvaluatedJavascript();
    }

    /** The result in the last script, which must be a call of the page's callback. */
    public static JsonObject lastResult(String callback) {
        String js = lastJs();
        // For "hdJsConn.payCallback({\"status\":0})" the callback name, the "(" and the final ")"
        // are cut off, leaving the JSON object to parse.
        if (js == null || !js.startsWith(callback + "(") || !js.endsWith(")")) {
            throw new AssertionError("not a call of " + callback + ": " + js);
        }
        return JsonParser.parseString(js.substring(callback.length() + 1, js.length() - 1)).getAsJsonObject();
    }

    /** Idles until the page gets a call of the callback other than the script before; its result. */
    public static JsonObject awaitResult(final String callback, final String before) {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                String js = lastJs();
                // A match must differ in text from before, so a call identical to the previous
                // script is missed. Callers that expect repeats evaluate a marker script first,
                // and a null before accepts the first call.
                return js != null && js.startsWith(callback + "(") && !js.equals(before);
            }
        });
        return lastResult(callback);
    }

    /** The next request to the server whose path starts with the prefix, within 20 s. */
    public static RecordedRequest nextRequest(String pathPrefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        RecordedRequest request;
        // poll waits only for the remaining time; once that is used up it returns null at once and
        // the loop ends.
        while ((request = REQUESTS.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // Requests that don't match are removed from the queue and are gone for later calls.
            if (request.getPath().startsWith(pathPrefix)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + pathPrefix);
    }
}
