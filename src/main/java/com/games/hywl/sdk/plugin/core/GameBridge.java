package com.games.hywl.sdk.plugin.core;

/**
 * Between the page's AppExt calls and the plugins: calls go to the manager, results come back
 * through the message queue.
 */
public class GameBridge {

    private final GamePluginManager mPluginManager;
    private final NativeToJsMessageQueue mMessageQueue;

    public GameBridge(GamePluginManager pluginManager, NativeToJsMessageQueue messageQueue) {
        mPluginManager = pluginManager;
        mMessageQueue = messageQueue;
    }

    /**
     * Returns at once; any result reaches the page later through the message queue.
     */
    public void jsExec(String service, String action, String callbackId, String args) {
        mPluginManager.exec(service, action, callbackId, args);
    }

    /**
     * The returned string is the synchronous answer for the page.
     */
    public String jsExecSync(String service, String action, String callbackId, String args) {
        return mPluginManager.execSync(service, action, callbackId, args);
    }

    public NativeToJsMessageQueue getMessageQueue() {
        return mMessageQueue;
    }
}
