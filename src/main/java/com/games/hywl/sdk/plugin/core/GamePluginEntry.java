package com.games.hywl.sdk.plugin.core;

/**
 * Pairs a service name with the plugin class that serves it.
 */
public class GamePluginEntry {

    public final String service;
    public final String pluginClass;
    /**
     * Created at startup rather than on first use.
     */
    public final boolean onLoad;
    /**
     * An already created plugin; while null, pluginClass is instantiated when needed.
     */
    public GamePlugin plugin;

    /**
     * plugin starts null, so pluginClass is instantiated when the plugin is first needed.
     */
    public GamePluginEntry(String service, String pluginClass, boolean onLoad) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onLoad = onLoad;
    }
}
