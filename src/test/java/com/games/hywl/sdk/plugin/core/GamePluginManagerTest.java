/*
 * Checks that GamePluginManager answers every failed exec with exactly one plugin result carrying
 * a status. The statuses are 4 for an action the plugin doesn't handle, 5 for a JSONException, 1
 * for any other exception, and 3 for an entry whose class can't be loaded and for a service with
 * no entry. The web view records each result as text instead of sending it to a page.
 */
package com.games.hywl.sdk.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.browser.base.GameWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePluginManagerTest {

    @Test
    public void everyFailedExecIsAnsweredWithItsStatus() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<String>();
        // Only sendPluginResult matters here; the other three overrides do nothing.
        GameWebView webView = new GameWebView(activity) {
            @Override
            public void sendPluginResult(GamePluginResult result, String callback, String action) {
                // Records the third parameter's value with the JSON; the assertions expect it to
                // be exec's third argument, the callback id.
                sent.add(action + ":" + result.toJson());
            }

            @Override
            public void onHandleClearCache(boolean reloadWebView, boolean closeApp) {
            }

            @Override
            public void initWebView() {
            }

            @Override
            public void exposeJsInterface() {
            }
        };
        // A minimal host whose only method with a result is getActivity.
        GameInterface host = new GameInterface() {
            public Activity getActivity() {
                return activity;
            }

            public Object onMessage(String id, Object object) {
                return null;
            }

            public void onPostResult(String action, GamePluginResult pluginResult) {
            }

            public void onReload() {
            }

            public void onCloseApp() {
            }
        };
        // The plugin object is set directly on the entry, so no class name is given.
        GamePluginEntry entry = new GamePluginEntry("Test", null, true);
        entry.plugin = new GamePlugin() {
            @Override
            public boolean execute(String action, String rawArgs, GamePluginCallbackContext callbackContext)
                    throws JSONException {
                if (action.equals("parse")) {
                    throw new JSONException("bad json");
                } else if (action.equals("crash")) {
                    throw new IllegalStateException("crash");
                }
                // Other actions go to the base GamePlugin, which for "nope" leads to status 4.
                return super.execute(action, rawArgs, callbackContext);
            }
        };
        List<GamePluginEntry> entries = new ArrayList<GamePluginEntry>();
        entries.add(entry);
        // a class that is not there counts as an unknown service
        entries.add(new GamePluginEntry("Missing", "com.games.hywl.sdk.plugin.GameMissingPlugin", true));
        GamePluginManager manager = new GamePluginManager(webView, host, entries);
        // init() runs before any exec, so both entries are known to the manager.
        manager.init();

        manager.exec("Test", "nope", "id1", "");
        manager.exec("Test", "parse", "id2", "{");
        manager.exec("Test", "crash", "id3", "");
        manager.exec("Missing", "any", "id4", "");
        manager.exec("Unregistered", "any", "id5", "");

        // Five execs give five results, in exec order, so none is lost or answered twice.
        assertEquals(5, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("id1:{\"status\":4,"));
        assertTrue(sent.get(1), sent.get(1).startsWith("id2:{\"status\":5,"));
        assertTrue(sent.get(2), sent.get(2).startsWith("id3:{\"status\":1,"));
        assertTrue(sent.get(3), sent.get(3).startsWith("id4:{\"status\":3,"));
        assertTrue(sent.get(4), sent.get(4).startsWith("id5:{\"status\":3,"));
    }
}
