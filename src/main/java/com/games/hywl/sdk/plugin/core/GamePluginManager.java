/*
 * Keeps a registry of plugin entries keyed by service name and a second map of live plugin
 * instances. An instance is made live either when its entry is added already holding a plugin
 * object, or lazily the first time getPlugin asks for it, in which case it is built by reflection
 * from the entry's class name. exec and execSync route a bridge call to the named plugin: the
 * first reports every outcome through a callback context, and the second returns a string.
 * Lifecycle and message calls reach only plugins already in pluginMap, so a plugin that was never
 * requested gets none of them.
 */
package com.games.hywl.sdk.plugin.core;

import android.content.Intent;
import android.util.Log;

import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.browser.base.GameWebView;
import com.games.hywl.sdk.util.LOG;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GamePluginManager {

    private static String TAG = "GamePluginManager";

    /**
     * Every registered entry by service name; a later entry with the same name replaces the
     * earlier one. setPluginEntries does not clear this map, so new entries are added on top of
     * earlier ones.
     */
    private final HashMap<String, GamePluginEntry> entryMap = new HashMap<String, GamePluginEntry>();
    /**
     * Live, initialized instances by service name; this is the only set the lifecycle and message
     * methods iterate over.
     */
    private final HashMap<String, GamePlugin> pluginMap = new HashMap<String, GamePlugin>();

    private GameWebView mWebView;
    private GameInterface mActivityInterface;

    /**
     * At this point pluginMap is still empty, so the pause and destroy inside setPluginEntries
     * reach nothing. Only entries that already carry a plugin object become live here.
     */
    public GamePluginManager(GameWebView webView, GameInterface activityInterface, List<GamePluginEntry> pluginConfig) {
        this.mWebView = webView;
        this.mActivityInterface = activityInterface;
        this.setPluginEntries(pluginConfig);
    }

    // 初始化插件。
    public void init() {
        // Pauses and destroys every live plugin before dropping it, then startupPlugins rebuilds
        // only the onLoad entries. A plugin held by its entry comes back as the same object and is
        // passed through privateInitialize again.
        this.onPause(false);
        this.onDestroy();
        this.pluginMap.clear();
        this.startupPlugins();
    }


    // 设置插件配置信息。
    public void setPluginEntries(List<GamePluginEntry> pluginConfig) {
        // Tears down the live plugins the same way as init, but starts none of them again; only
        // entries holding a plugin object become live again.
        this.onPause(false);
        this.onDestroy();
        this.pluginMap.clear();

        for (GamePluginEntry entry: pluginConfig) {
            this.addService(entry);
        }
    }


    // 增加插件服务项。
    public void addService(String service, String className) {
        GamePluginEntry entry = new GamePluginEntry(service, className, true);
        this.addService(entry);
    }


    // 增加插件服务项。
    public void addService(GamePluginEntry entry) {
        this.entryMap.put(entry.service, entry);
        // An entry that already holds a plugin object is initialized and made live right away,
        // without waiting for getPlugin.
        if (entry.plugin != null) {
            entry.plugin.privateInitialize(this.mWebView, this.mActivityInterface);
            this.pluginMap.put(entry.service, entry.plugin);
        }
    }


    // 载入插件对象。
    public GamePlugin getPlugin(String service) {
        // Lookup order is cache first, then the entry's own plugin object, then reflection; an
        // unregistered service returns null without touching anything.
        GamePlugin ret = this.pluginMap.get(service);
        if (ret == null) {
            GamePluginEntry entry = this.entryMap.get(service);
            if (entry == null) {
                return null;
            }
            if (entry.plugin != null) {
                ret = entry.plugin;
            }
            else {
                // This gives null when the class is missing, is not a GamePlugin, or cannot be
                // created; the service then counts as unknown.
                ret = instantiatePlugin(entry.pluginClass);
                if (ret == null) {
                    return null;
                }
            }
            // Runs once per instance as it enters the cache; later calls for the same service
            // return the cached object untouched.
            ret.privateInitialize(this.mWebView, this.mActivityInterface);
            this.pluginMap.put(service, ret);
        }
        return ret;
    }


    // 启动需要在加载时运行的插件。
    public void startupPlugins() {
        // A plugin that is already live is only fetched from the cache, so calling this twice
        // creates nothing new.
        for (GamePluginEntry entry : entryMap.values()) {
            if (entry.onLoad) {
                getPlugin(entry.service);
            }
        }
    }


    // 运行单个插件。
    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        GamePlugin plugin = this.getPlugin(service);
        // Built before the null check so that even an unknown service gets a reply under its
        // callbackId.
        GamePluginCallbackContext callbackContext = new GamePluginCallbackContext(callbackId, mWebView);
        if (plugin == null) {
            LOG.i("exec() call to unknown plugin:" + service);
            GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
            callbackContext.sendPluginResult(cr);
            return;
        }

        // 执行插件。
        try {
            // When the plugin returns true, it is responsible for sending its own result through
            // callbackContext; only false triggers the INVALID_ACTION reply below.
            boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);

            if (!wasValidAction) {
                GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.INVALID_ACTION);
                callbackContext.sendPluginResult(cr);
            }

        }
        catch (JSONException e) {
            GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.JSON_EXCEPTION);
            callbackContext.sendPluginResult(cr);
        }
        catch (Exception e) {
            // Any other exception is turned into a generic ERROR reply and is not rethrown, so the
            // caller never sees it.
            GamePluginResult cr = new GamePluginResult(GamePluginResult.Status.ERROR);
            callbackContext.sendPluginResult(cr);
        }
    }


    // 执行单个插件（同步方式）。
    public String execSync(final String service, final String action, final String callbackId, final String rawArgs) {
        // Stays empty for an unknown service; it becomes null only when the plugin throws a
        // JSONException.
        String result = "";
        GamePlugin plugin = this.getPlugin(service);
        if (plugin == null) {
            LOG.i("exec() call to unknown plugin:" + service);
        }
        else {
            try {
                long pluginStartTime = System.currentTimeMillis();
                // callbackId is not passed on; the plugin receives null as its callback context
                // and must return its answer directly.
                result = (String) plugin.syncExecute(action, rawArgs, null);

                long duration = System.currentTimeMillis() - pluginStartTime;
                LOG.i("exec sync duration:" + duration);
            }
            catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }




    // 重要事件：暂停，唤醒，销毁。
    public void onResume(boolean multitasking) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }
    public void onPause(boolean multitasking) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }
    public void onDestroy() {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onDestroy();
        }
    }


    // 响应其它事件。
    public Object postMessage(String id, Object data) {
        // The activity interface answers first. Otherwise the first plugin with a non-null reply
        // wins, and because HashMap order is unspecified, which plugin that is among several is
        // unspecified too. If nobody answers, the result is null.
        Object obj = this.mActivityInterface.onMessage(id, data);
        if (obj != null) {
            return obj;
        }

        for (GamePlugin plugin : this.pluginMap.values()) {
            obj = plugin.onMessage(id, data);
            if (obj != null) {
                return obj;
            }
        }
        return obj;
    }

    public Object onPostResult(String actionName, GamePluginResult result) {
        // Stops at the first plugin returning non-null, so later plugins never see the result;
        // null means no plugin handled this action.
        Object object = null;
        Log.e("actionName", actionName);
        for (GamePlugin plugin : this.pluginMap.values()) {
            Log.e("GamePlugin", plugin.toString());
            object = plugin.onPostResult(actionName, result);
            if (object != null)
            {
                break;
            }
        }

        return object;
    }


    public void onNewIntent(Intent intent) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onNewIntent(intent);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
    public void onReset() {
        for (GamePlugin plugin : this.pluginMap.values()) {
            plugin.onReset();
        }
    }


    // 从字符串中新建插件对象。
    private GamePlugin instantiatePlugin(String className) {
        // A null or empty name skips Class.forName and yields null, as does a class that is not a
        // GamePlugin. newInstance needs an accessible no-argument constructor. The three caught
        // failures are only printed and also give null.
        GamePlugin ret = null;
        try {
            Class<?> c = null;
            if ((className != null) && !("".equals(className))) {
                c = Class.forName(className);
            }
            if (c != null && GamePlugin.class.isAssignableFrom(c)) {
                ret = (GamePlugin) c.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
