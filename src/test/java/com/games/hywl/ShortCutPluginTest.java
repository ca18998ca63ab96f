/*
 * Checks createShortCut through AppExt. With a good URL and a reachable icon, it downloads the
 * icon, broadcasts the launcher's install-shortcut intent and answers the page with status 0. With
 * an empty URL, an icon string that is not a URL, or an icon on a closed port, it answers status 1
 * and "fail".
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortCutPluginTest {

    private static final String CALLBACK = "hdJsConn.createShortCutCallback";

    @Test
    public void createShortCutBroadcastsTheLauncherIntentWithTheDownloadedIcon() throws Exception {
        GameTestSupport.start();
        Application app = RuntimeEnvironment.getApplication();

        GameTestSupport.appExt().createShortCut("hywl", "h5game.example/hywl/index.html?gid=1",
                GameTestSupport.url("/icon.png"));

        // null accepts the first createShortCutCallback, since none was sent since start.
        JsonObject result = GameTestSupport.awaitResult(CALLBACK, null);
        assertNotNull(GameTestSupport.nextRequest("/icon.png"));
        assertEquals(0, result.get("status").getAsInt());
        Intent install = null;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // If several install-shortcut broadcasts were sent, the last one is checked.
        for (Intent intent : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                install = intent;
            }
        }
        assertNotNull(String.valueOf(sent), install);
        assertEquals("hywl", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent startGame = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.games.hywl.sdk.START_GAME", startGame.getAction());
        assertEquals("hgame://h5game.example/hywl/index.html?gid=1&from=shortcut", startGame.getDataString());
        Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertNotNull(icon);
        // The 4x4 icon ends up at the platform icon width: a 48 px app_icon_size, for example,
        // gives a 48 px wide bitmap.
        int size = (int) app.getResources().getDimension(android.R.dimen.app_icon_size);
        assertEquals(size, icon.getWidth());
    }

    @Test
    public void badArgumentsGetTheFailCallback() throws Exception {
        GameTestSupport.start();
        String icon = GameTestSupport.url("/icon.png");
        int closedPort;
        // Binds a free port and closes it at once, so connecting to it is refused unless another
        // program takes the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String[][] cases = {
            {"no url", "", icon},
            {"bad icon url", "h5game.example/hywl/index.html", "not a url"},
            {"icon not reachable", "h5game.example/hywl/index.html", "http://127.0.0.1:" + closedPort + "/icon.png"},
        };
        for (String[] args : cases) {
            // A marker script, so that each identical fail callback is seen anew.
            GameTestSupport.webView().evaluateJavascript("reset", null);
            // The case label also serves as the shortcut name, and it names the case when an
            // assertion fails.
            GameTestSupport.appExt().createShortCut(args[0], args[1], args[2]);
            // "reset" is the script the marker left, so only a callback evaluated after it counts.
            JsonObject result = GameTestSupport.awaitResult(CALLBACK, "reset");
            assertEquals(args[0], 1, result.get("status").getAsInt());
            assertEquals(args[0], "fail", result.get("result").getAsString());
        }
    }
}
