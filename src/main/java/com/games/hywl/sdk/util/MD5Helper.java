package com.games.hywl.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request params for the game-center server.
 */
public class MD5Helper {

    /**
     * The lowercase hex MD5 of "k1=v1&k2=v2&...&key=KEY", params sorted by name, null as "".
     */
    public static String md5(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // A TreeMap sorts by name, so a null key throws NullPointerException. E.g. {b=2, a=1} with
        // key K signs "a=1&b=2&key=K".
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            text.append(param.getKey()).append('=');
            text.append(param.getValue() == null ? "" : param.getValue()).append('&');
        }
        text.append("key=").append(key);
        return md5(text.toString());
    }

    /**
     * The lowercase hex MD5 of the text's UTF-8 bytes.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the hex is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
