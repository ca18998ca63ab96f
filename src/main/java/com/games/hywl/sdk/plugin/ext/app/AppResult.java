package com.games.hywl.sdk.plugin.ext.app;

import com.games.hywl.sdk.plugin.core.GamePluginResult;

/**
 * An app event for the page (keys, lifecycle, network, calls), with its detail as data.
 */
public class AppResult extends GamePluginResult {

    public AppResult(Status status, String data) {
        // result is the lowercase status name and message is "".
        super(status, status.name().toLowerCase(), "", data);
    }
}
