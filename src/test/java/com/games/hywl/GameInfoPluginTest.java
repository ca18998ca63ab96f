/*
 * Robolectric tests of pageConfig: the orientation it requests after a delay, whether the web view
 * reloads, and how the back key behaves on a game page. Each test starts MainActivity, sends
 * pageConfig JSON through the exposed API and advances the paused main looper by set times. It
 * then checks the requested orientation, the shadow web view's reload count, or whether a back
 * press sent a backButton script or showed the exit toast.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.games.hywl.sdk.plugin.GameExposedJsApi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the Info service's pageConfig (orientation, reload, page type for the back key). */
@RunWith(RobolectricTestRunner.class)
public class GameInfoPluginTest {

    /**
     * One key-down event, reused for every press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * idleFor advances the looper clock, so delayed posts run once their time is reached.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void landscapeGamePageTurnsAfterTwoSecondsAndTakesBack() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        int reloads = shadowOf(GameTestSupport.webView()).getReloadInvocations();

        GameTestSupport.appExt().pageConfig("{\"display\":\"1\",\"overBackButton\":false,\"pageType\":\"game\"}");
        // At 1900 ms the orientation must not have changed yet; 200 ms later (2100 in total) it
        // must have, which bounds the delay near two seconds.
        idle(1900);
        assertFalse(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        idle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // turned from portrait: the page is reloaded
        assertEquals(reloads + 1, shadowOf(GameTestSupport.webView()).getReloadInvocations());

        // On a game page, back is consumed and passed to the page as backButton, with no exit
        // toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(GameTestSupport.lastJs(), GameTestSupport.lastJs().startsWith("hdJsConn.backButton("));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void portraitAndBothSetOrientationWithoutReload() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        GameExposedJsApi appExt = GameTestSupport.appExt();
        int reloads = shadowOf(GameTestSupport.webView()).getReloadInvocations();

        // Display "0" gives portrait and "2" gives unspecified; neither adds a reload.
        appExt.pageConfig("{\"display\":\"0\",\"pageType\":\"game\"}");
        idle(2100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        appExt.pageConfig("{\"display\":\"2\",\"pageType\":\"game\"}");
        idle(2100);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(reloads, shadowOf(GameTestSupport.webView()).getReloadInvocations());
    }

    @Test
    public void pageWithoutDisplayIsKept() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // Without display the orientation is left alone, but the game page type still governs
        // back.
        GameTestSupport.appExt().pageConfig("{\"pageType\":\"game\"}");
        idle(2100);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(GameTestSupport.lastJs(), GameTestSupport.lastJs().startsWith("hdJsConn.backButton("));
    }

    @Test
    public void emptyPageConfigOrNewPageForgetsTheGamePage() throws Exception {
        // The game page is lost in two ways: an empty pageConfig, or the client starting another
        // page.
        String game = "{\"display\":\"2\",\"pageType\":\"game\"}";
        MainActivity activity = GameTestSupport.start().get();
        GameTestSupport.appExt().pageConfig(game);
        GameTestSupport.appExt().pageConfig("");
        assertBackAsksToExit(activity);

        // a fresh activity, so that no back press is pending
        activity = GameTestSupport.start().get();
        GameTestSupport.appExt().pageConfig(game);
        WebView webView = GameTestSupport.webView();
        // The client's onPageStarted is called directly with a new URL, as a navigation would.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://h5game.example/hywl/next.html", null);
        assertBackAsksToExit(activity);
    }

    private static void assertBackAsksToExit(MainActivity activity) {
        // Reset so that the toast read below is the one from this press.
        ShadowToast.reset();
        String js = GameTestSupport.lastJs();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(js, GameTestSupport.lastJs());
    }
}
