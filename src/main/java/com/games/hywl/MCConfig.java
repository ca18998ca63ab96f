/*
 * Holds the process-wide game configuration in one lazily created instance: seven string settings,
 * share items and promotion items each keyed by their name, and a map of free-form preferences
 * stored as text. Values go in through setters and add methods (the XML parser in this program
 * calls them) and come back through getters. The typed setPref overloads turn booleans, ints and
 * doubles into strings, and the typed getters parse that text back, falling back to a default when
 * a key has no entry.
 */
package com.games.hywl;

import java.util.HashMap;

public class MCConfig {
    public static final String MC_OPEN_GAME_TYPE_X5 = "x5";
    public static final String MC_OPEN_GAME_TYPE_NORMAL = "webview";

    /**
     * Created on the first getInstance call and then returned to every later caller; the shown
     * code never resets it.
     */
    private static MCConfig mInstance;

    private String mcName;
    private String mcDescription;
    private String mcGameId;
    private String mcAppId;
    private String mcAdid;
    private String mcIndexUrl;
    private String mcCoreType;
    /**
     * setPref stores keys lower-cased and the getters lower-case before lookup, but because this
     * map is public, an entry put here directly with upper-case letters in its key cannot be
     * reached through the getters.
     */
    public HashMap<String, String> prefs = new HashMap<String, String>();
    /**
     * Keyed by MCShareItem.getName(); adding an item whose name is already present replaces the
     * earlier item.
     */
    private HashMap<String, MCShareItem> sharePrefs = new HashMap<String, MCShareItem>();
    private HashMap<String, MCCpsPromotoItem> cpsPromotoPrefs = new HashMap<String, MCCpsPromotoItem>();

    public static class MCShareItem {
        private String name;
        private String id;
        private String key;
        private String callback;
        private String scope;

        public MCShareItem(String name, String id, String key, String callback, String scope) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.callback = callback;
            this.scope = scope;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getCallback() {
            return callback;
        }

        public String getScope() {
            return scope;
        }
    }

    public static class MCCpsPromotoItem {
        private String name;
        private String cpsId;
        private String cpsGameId;
        private String videoKey;
        private String bannerKey;
        private String splashKey;

        public MCCpsPromotoItem(String name, String cpsId, String cpsGameId, String videoKey, String bannerKey, String splashKey) {
            this.name = name;
            this.cpsId = cpsId;
            this.cpsGameId = cpsGameId;
            this.videoKey = videoKey;
            this.bannerKey = bannerKey;
            this.splashKey = splashKey;
        }


        public String getName() {
            return name;
        }

        public String getCpsId() {
            return cpsId;
        }

        public String getCpsGameId() {
            return cpsGameId;
        }

        public String getVideoKey() {
            return videoKey;
        }

        public String getBannerKey() {
            return bannerKey;
        }

        public String getSplashKey() {
            return splashKey;
        }
    }


    private MCConfig() {
    }

    /**
     * All readers and writers get the same object, so settings filled in once by the parser are
     * visible everywhere afterwards.
     */
    public static MCConfig getInstance() {
        if (mInstance == null) {
            mInstance = new MCConfig();
        }
        return mInstance;
    }

    public String getMcName() {
        return mcName;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
    }

    public String getMcDescription() {
        return mcDescription;
    }

    public void setMcDescription(String mcDescription) {
        this.mcDescription = mcDescription;
    }

    public String getMcGameId() {
        return mcGameId;
    }

    public void setMcGameId(String mcGameId) {
        this.mcGameId = mcGameId;
    }

    public String getMcAppId() {
        return mcAppId;
    }

    public void setMcAppId(String mcAppId) {
        this.mcAppId = mcAppId;
    }

    public String getMcAdid() {
        return mcAdid;
    }

    public void setMcAdid(String mcAdid) {
        this.mcAdid = mcAdid;
    }

    public String getMcIndexUrl() {
        return mcIndexUrl;
    }

    public void setMcIndexUrl(String mcIndexUrl) {
        this.mcIndexUrl = mcIndexUrl;
    }

    public String getMcCoreType() {
        return mcCoreType;
    }

    public void setMcCoreType(String mcCoreType) {
        this.mcCoreType = mcCoreType;
    }

    public HashMap<String, MCShareItem> getSharePrefs() {
        return sharePrefs;
    }

    public HashMap<String, MCCpsPromotoItem> getCpsPromotoPrefs() {
        return cpsPromotoPrefs;
    }

    /**
     * The item must be non-null because getName() is called on it. The map check always passes,
     * since the field is initialised at declaration and never reassigned.
     */
    public void addShareItem(MCShareItem item) {
        if (sharePrefs != null) {
            sharePrefs.put(item.getName(), item);
        }
    }

    /**
     * Returns null when no item was added under that name.
     */
    public MCShareItem getShareItem(String name) {
        if (sharePrefs != null) {
            return sharePrefs.get(name);
        }
        return null;
    }

    public void addCpsPromotoItem(MCCpsPromotoItem item) {
        if (cpsPromotoPrefs != null) {
            cpsPromotoPrefs.put(item.getName(), item);
        }
    }

    public MCCpsPromotoItem getCpsPromotoItem(String name) {
        if (cpsPromotoPrefs != null) {
            return cpsPromotoPrefs.get(name);
        }
        return null;
    }

    /**
     * 设置开关项
     *
     * @param key   小写字母
     * @param value boolean
     */
    public void setPref(String key, boolean value) {
        setPref(key, String.valueOf(value));
    }

    /**
     * 设置选项，以 String 值形式存储的
     *
     * @param key   小写字母
     * @param value int
     */
    public void setPref(String key, int value) {
        setPref(key, String.valueOf(value));
    }

    /**
     * 配改浮点值设置项
     *
     * @param key   小写字母
     * @param value double
     */
    public void setPref(String key, double value) {
        setPref(key, String.valueOf(value));
    }

    /**
     * 通用值设置项
     *
     * @param key   小写字母
     * @param value String
     */
    public void setPref(String key, String value) {
        // Lower-casing makes keys case-insensitive, e.g. setPref("Sound", true) stores "true"
        // under "sound" and getBoolean("SOUND", false) then finds it; a null key throws
        // NullPointerException.
        prefs.put(key.toLowerCase(), value);
    }

    /**
     * 获取指定选项对应的布尔值
     *
     * @param key          小写字母
     * @param defaultValue boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        key = key.toLowerCase();
        String value = prefs.get(key);
        // Any stored text other than a case-insensitive "true" yields false rather than the
        // default, so "1" or "yes" read back as false.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * 获取指定选项对应的 int 值
     *
     * @param key          小写字母
     * @param defaultValue int
     */
    public int getInt(String key, int defaultValue) {
        key = key.toLowerCase();
        String value = prefs.get(key);
        // Stored text that is not a decimal int, such as "2.5" written by the double overload,
        // makes Integer.parseInt throw NumberFormatException instead of returning the default.
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    /**
     * 获取指定选项对应的 String 值
     *
     * @param key          小写字母
     * @param defaultValue String
     */
    public String getString(String key, String defaultValue) {
        key = key.toLowerCase();
        String value = prefs.get(key);
        // A key stored with a null value also returns the default, because a null from get() looks
        // the same as a missing key.
        return value != null ? value : defaultValue;
    }
}
