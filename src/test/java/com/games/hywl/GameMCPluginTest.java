/*
 * Robolectric tests of the micro-client interface and the MCConfig preference store. The first
 * test reads the config info JSON and decrypts the device info to compare its fields. It then
 * clears the cache without and with a reload and checks the shadow web view. The second test shows
 * that preference names ignore case and that a stored non-boolean value reads false.
 */
package com.games.hywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebSettings;

import com.games.hywl.sdk.plugin.GameMCPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameMCPluginTest {

    @Test
    public void mcServiceGivesConfigInfoEncryptedDeviceInfoAndClearsCache() throws Exception {
        GameTestSupport.start();

        JSONObject info = new JSONObject(GameTestSupport.appExt().getMicroClientInfo());
        assertEquals("hywl01", info.getString("mc_app_id"));
        assertEquals("1001", info.getString("mc_game_id"));
        assertEquals("10", info.getString("mc_adid"));
        assertEquals("hywl", info.getString("mc_name"));
        assertEquals("x5", info.getString("mc_core_type"));
        assertEquals("1.0.0", info.getString("sdk_version"));

        // Device info is Base64 of AES/ECB/PKCS5 ciphertext keyed by the UTF-8 bytes of AES_KEY,
        // so decrypting and parsing it checks both the encoding and the fields.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(GameMCPlugin.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(GameTestSupport.appExt().getDeviceInfo()));
        JSONObject device = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        assertEquals("hywl01", device.getString("appid"));
        assertEquals("1001", device.getString("gameid"));
        assertEquals("10", device.getString("adid"));
        assertEquals("1.0.0", device.getString("sdkversion"));

        // Forget the start's load so that only a reload shows up as a loaded URL.
        ShadowWebView web = shadowOf(GameTestSupport.webView());
        String index = web.getLastLoadedUrl();
        // lastUrl is the shadow's private field; clearing it keeps getLastLoadedUrl null until
        // something loads again.
        ReflectionHelpers.setField(web, "lastUrl", null);
        // With false, the cache is cleared and nothing is loaded.
        GameTestSupport.appExt().onClearMicroClientCache(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.wasClearCacheCalled());
        assertNull(web.getLastLoadedUrl());

        // With true, the same index URL is loaded again and the cache mode becomes LOAD_NO_CACHE.
        GameTestSupport.appExt().onClearMicroClientCache(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, web.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, GameTestSupport.webView().getSettings().getCacheMode());
    }

    @Test
    public void prefKeysIgnoreCaseAndStoredNonTrueReadsFalse() {
        MCConfig config = MCConfig.getInstance();
        config.setPref("Sound", true);
        assertTrue(config.getBoolean("SOUND", false));
        // A string other than true, stored under music, reads false even with a true default; an
        // absent key gets the default.
        config.setPref("music", "yes");
        assertFalse(config.getBoolean("Music", true));
        assertTrue(config.getBoolean("absent", true));
    }
}
