/*
 * Robolectric tests that drive the App JS interface and the activity's native events, then check
 * what reaches the page or the system. Each test starts MainActivity through GameTestSupport. It
 * then calls the exposed API or fires lifecycle, key and broadcast events. Finally it reads the
 * latest script result for an hdJsConn callback through assertEvent, or inspects started intents,
 * permission requests, toasts and screenshot files. The PhoneMediaStore shadow records the path
 * handed to the gallery. exitStatus turns a System.exit into a returned status, so exit paths can
 * be asserted without ending the JVM.
 */
package com.games.hywl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.google.gson.JsonObject;

import java.io.File;
import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (App service) and 10 (native events to the page). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameAppPluginTest.PhoneMediaStore.class)
public class GameAppPluginTest {

    /** The phone's gallery: takes the saved file (Robolectric's graphics cannot decode files). */
    @Implements(MediaStore.Images.Media.class)
    public static class PhoneMediaStore {
        /**
         * Path from the most recent insertImage call; it is static, so it is compared right after
         * a save in the same test.
         */
        static String lastPath;

        /**
         * Records the path and returns a fixed content URI in place of a real gallery entry.
         */
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            lastPath = path;
            return "content://media/external/images/media/1";
        }
    }

    /**
     * The one permission the screenshot path is expected to request, compared as a whole array
     * against the recorded request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Toast text expected when back is pressed with no game page; GameInfoPluginTest expects the
     * same text.
     */
    private static final String EXIT_TOAST = "再点一次退出程序";

    @Test
    public void checkInterfaceListsTheRegisteredActions() throws Exception {
        GameTestSupport.start();

        // checkInterface returns a JSON object string, and getBoolean throws on a missing key, so
        // each listed name must be present, whether true or false.
        JSONObject actions = new JSONObject(GameTestSupport.appExt().checkInterface());
        assertTrue(actions.getBoolean("goToUrl"));
        assertTrue(actions.getBoolean("screenshot"));
        assertTrue(actions.getBoolean("pageInfo"));
        assertTrue(actions.getBoolean("showPayView"));
        assertFalse(actions.getBoolean("showLoginView"));
        assertFalse(actions.getBoolean("showShareView"));
    }

    @Test
    public void goToUrlStartsAViewIntentButNotForAnEmptyUrl() throws Exception {
        ShadowActivity activity = shadowOf(GameTestSupport.start().get());

        // getNextStartedActivity consumes the intent, so the null check below sees only what the
        // empty-URL call started.
        GameTestSupport.appExt().goToUrl("http://h5game.example/other.html");
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://h5game.example/other.html"), intent.getData());

        GameTestSupport.appExt().goToUrl("");
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void screenshotAsksForStorageThenSavesAPng() throws Exception {
        MainActivity activity = GameTestSupport.start().get();

        // Without the storage permission, screenshot first requests it with code 64 and writes no
        // file until the result arrives.
        GameTestSupport.appExt().screenshot();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(64, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(0, screenshots().length);

        // Granted before onRequestPermissionsResult so any permission check made while saving sees
        // it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(64, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        File[] files = screenshots();
        assertEquals(1, files.length);
        byte[] png = java.nio.file.Files.readAllBytes(files[0].toPath());
        // A PNG file starts with byte 0x89 followed by the ASCII "PNG", so bytes 1 to 3 prove the
        // file was written as PNG.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The gallery insert received the same file that was written to storage.
        assertEquals(files[0].getPath(), PhoneMediaStore.lastPath);
        assertEquals("账号已截图保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotSavesWhenDeniedAndWithoutAskingWhenGranted() throws Exception {
        MainActivity activity = GameTestSupport.start().get();

        GameTestSupport.appExt().screenshot();
        // Even a denied result still saves one screenshot.
        activity.onRequestPermissionsResult(64, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, screenshots().length);

        // Keeps the request object; after granting, a second screenshot must not make a new
        // request, checked by identity with assertSame.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Thread.sleep(5); // the file name holds the time in ms
        GameTestSupport.appExt().screenshot();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, screenshots().length);
    }

    /**
     * Screenshots are matched by the hygame_ prefix and the .png suffix. listFiles gives null when
     * the directory can't be listed, which becomes an empty array so lengths can still be
     * asserted.
     */
    private static File[] screenshots() {
        File[] files = Environment.getExternalStorageDirectory().listFiles(
                (dir, name) -> name.startsWith("hygame_") && name.endsWith(".png"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void backToAppClosesTheApp() throws Exception {
        GameTestSupport.start();

        // backToApp must call System.exit(0). The checked exception is wrapped because Runnable
        // can't throw it, and exitStatus catches only SecurityException.
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            try {
                GameTestSupport.appExt().backToApp();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void lifecycleAndKeysReachThePage() throws Exception {
        ActivityController<MainActivity> controller = GameTestSupport.start();
        MainActivity activity = controller.get();

        // Each event is checked right after the action that should produce its callback result.
        controller.pause();
        assertEvent("hdJsConn.pause", "");
        controller.resume();
        assertEvent("hdJsConn.resume", "");
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEvent("hdJsConn.menuButton", "");
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEvent("hdJsConn.searchButton", "");
        // Both volume keys share one callback, told apart by the data "up" or "down".
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEvent("hdJsConn.volumeButton", "up");
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEvent("hdJsConn.volumeButton", "down");
    }

    @Test
    public void networkAndCallBroadcastsReachThePage() throws Exception {
        GameTestSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The shadow's default active network is expected to be mobile, so the first broadcast
        // reports online with "mobile"; idle delivers the broadcast queued on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEvent("hdJsConn.online", "mobile");
        // A null active network must turn the next broadcast into offline with empty data.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEvent("hdJsConn.offline", "");

        // The states and events arrays pair by index: RINGING and OFFHOOK give startCallButton,
        // and IDLE gives endCallButton.
        String[] states = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE,
                TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE};
        String[] events = {"hdJsConn.startCallButton", "hdJsConn.endCallButton",
                "hdJsConn.startCallButton", "hdJsConn.endCallButton"};
        for (int i = 0; i < states.length; i++) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, states[i]));
            idle();
            assertEvent(events[i], "");
        }
    }

    @Test
    public void backOnAnotherPageAsksThenExitsOnlyWithinTwoSeconds() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        String js = GameTestSupport.lastJs();

        // no pageConfig yet
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first press is consumed and only shows the exit toast.
        assertEquals(EXIT_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Waiting past two seconds makes the next press a first press again. It shows a second
        // toast, and exitStatus returns null because it does not exit.
        Thread.sleep(2100);
        assertNull(exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals(2, ShadowToast.shownToastCount());
        // An immediate second press within the window exits with status 0 and shows no further
        // toast.
        assertEquals(Integer.valueOf(0), exitStatus(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals(2, ShadowToast.shownToastCount());
        // No press sent any script to the page.
        assertEquals(js, GameTestSupport.lastJs());
    }

    /**
     * Robolectric's main looper is paused, so posted work runs only when idled here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest result for the callback must be a success (status 0) whose data is the given
     * string.
     */
    private static void assertEvent(String callback, String data) {
        JsonObject result = GameTestSupport.lastResult(callback);
        assertEquals(0, result.get("status").getAsInt());
        assertEquals(data, result.get("data").getAsString());
    }

    /** Runs the action with System.exit caught; the exit status, or null when it did not exit. */
    @SuppressWarnings("removal")
    private static Integer exitStatus(Runnable action) {
        // A one-element array lets the anonymous SecurityManager store the status for the
        // enclosing method.
        final Integer[] status = new Integer[1];
        // Saved so that finally restores it even when the action throws something other than
        // SecurityException.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so installing this manager does not break the action
            // itself.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing after recording the code stops the exit, so the JVM keeps running and
                // control returns to the catch below.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // Any SecurityException from the action is taken as the exit; status stays null if
            // checkExit never ran.
            action.run();
        } catch (SecurityException e) {
            // the exit, caught
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }
}
