/*
 * Checks which page the app loads for each open-conf answer. is_gotoapproval or is_second_gotogc
 * sends it through the server's /approval or /gotogc page, with the index URL as a parameter. A
 * failed, missing, empty or non-JSON answer keeps the https index page, and a denied phone-state
 * permission still ends with the index loaded.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.games.hywl.sdk.GameBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private static final String INDEX = "http://h5game.example/hywl/index.html";

    private static String loadedUrl() {
        return shadowOf(GameTestSupport.webView()).getLastLoadedUrl();
    }

    @Test
    public void serverSwitchesChooseTheIndexPage() {
        GameTestSupport.start(GameTestSupport.OPEN_CONF.replace("\"is_gotoapproval\":0", "\"is_gotoapproval\":1"));
        assertEquals(GameTestSupport.url("/approval") + "?go=" + INDEX, loadedUrl());

        // A second start in the same test; its reset drops the approval switch of the answer
        // before.
        GameTestSupport.start(GameTestSupport.OPEN_CONF.replace("\"is_second_gotogc\":0", "\"is_second_gotogc\":1"));
        // gc is the server's /gc page followed by "/" and the app id.
        assertEquals(GameTestSupport.url("/gotogc") + "?index=" + INDEX + "&gc=" + GameTestSupport.url("/gc") + "/hywl01",
                loadedUrl());
    }

    @Test
    public void serverErrorNoServerOrNoJsonKeepsTheConfiguredPage() {
        GameTestSupport.start("{\"code\":1,\"msg\":\"unknown app\"}");
        // With code 1 the page stays https, while the default answer's is_https false would have
        // made it http.
        assertEquals("https://h5game.example/hywl/index.html", loadedUrl());

        // null makes the server drop the connection without answering.
        GameTestSupport.start(null);
        assertEquals("https://h5game.example/hywl/index.html", loadedUrl());

        GameTestSupport.start("");
        assertEquals("https://h5game.example/hywl/index.html", loadedUrl());

        GameTestSupport.start("<html>502 Bad Gateway</html>");
        assertEquals("https://h5game.example/hywl/index.html", loadedUrl());
    }

    @Test
    public void deniedPhoneStateStillStarts() {
        // Only reset, with no grant, so setup asks for the permission instead of starting.
        GameTestSupport.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No web view is built while the permission request is pending.
        assertNull(GameBaseActivity.appView);
        // The app asked with request code 64; the answer below must use the same code.
        assertEquals(64, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permission answer is delivered by hand, with that code and a denial.
        activity.onRequestPermissionsResult(64, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        GameTestSupport.waitFor(new GameTestSupport.Condition() {
            @Override
            public boolean met() {
                return GameBaseActivity.appView != null && loadedUrl() != null;
            }
        });
        // Only the path is checked, not the scheme.
        assertTrue(loadedUrl().endsWith("/hywl/index.html"));
    }
}
