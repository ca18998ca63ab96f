/*
 * Checks the start of MainActivity. The open-conf request must carry the app id, and the page must
 * load at the http index URL with the AppExt bridge, JavaScript and DOM storage on. The splash
 * image must cover the page until 2.5 s pass, and a recreated activity must build a new web view
 * instead of keeping the old one.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.games.hywl.sdk.GameBaseActivity;
import com.games.hywl.sdk.browser.base.GameWebView;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Keeps what the app asked of web content debugging, which Robolectric ignores. */
    @Implements(WebView.class)
    public static class DebuggingShadowWebView extends ShadowWebView {
        /**
         * Stays null until the app calls the method, so asserting FALSE proves the call happened,
         * and with false.
         */
        static Boolean debugging;

        /**
         * Replaces the static method on the shadow, so the call is recorded instead of being
         * dropped.
         */
        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadowWebView.class)
    public void startLoadsTheIndexUrlWithTheBridge() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // not a debuggable build: the page cannot be inspected
        assertEquals(Boolean.FALSE, DebuggingShadowWebView.debugging);

        // The first open-conf request since start's reset; its form body must name app_id hywl01.
        RecordedRequest conf = GameTestSupport.nextRequest("/conf/getOpenConf");
        String body = conf.getBody().readUtf8();
        assertTrue(body, body.contains("app_id=hywl01"));
        // The default answer sets is_https false and the index loads over http, while
        // StartRulesTest expects https when no usable answer arrives.
        assertEquals("http://h5game.example/hywl/index.html", shadowOf(GameTestSupport.webView()).getLastLoadedUrl());
        assertNotNull(GameTestSupport.appExt());
        assertTrue(GameTestSupport.webView().getSettings().getJavaScriptEnabled());
        assertTrue(GameTestSupport.webView().getSettings().getDomStorageEnabled());

        // The splash image lies over the page for 2.5 s.
        ViewGroup root = activity.findViewById(2019666);
        // The content view is the root's first child, so the splash image sits above it.
        assertSame(GameBaseActivity.appView.getMainContentView(), root.getChildAt(0));
        assertTrue(hasSplash(root));
        // Moves the looper's clock forward by exactly 2.5 s, which runs the delayed removal of the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(hasSplash(root));
    }

    @Test
    public void recreatedActivityBuildsItsOwnWebView() {
        ActivityController<MainActivity> controller = GameTestSupport.start();
        // Kept so the old view can be told apart from the new one after recreate.
        final GameWebView first = GameBaseActivity.appView;
        controller.recreate();
        GameTestSupport.waitFor(new GameTestSupport.Condition() {
            @Override
            public boolean met() {
                // A non-null check alone could pass on the old view, so the new appView must also
                // be a different object.
                return GameBaseActivity.appView != null && GameBaseActivity.appView != first
                        && shadowOf(GameTestSupport.webView()).getLastLoadedUrl() != null;
            }
        });
        ViewGroup root = controller.get().findViewById(2019666);
        assertSame(GameBaseActivity.appView.getMainContentView(), root.getChildAt(0));
    }

    /**
     * Any ImageView among the root's direct children counts as the splash.
     */
    private static boolean hasSplash(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }
}
