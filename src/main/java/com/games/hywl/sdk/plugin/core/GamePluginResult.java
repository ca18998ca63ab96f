/*
 * Carries a status and three strings and serializes them with Gson into one JSON object for the
 * page's callback. The shorter constructors fill result with the lowercase status name and the
 * remaining strings with "".
 */
package com.games.hywl.sdk.plugin.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * A plugin's answer to the page: a status and up to three strings, sent as one JSON object.
 */
public class GamePluginResult {

    public enum Status {
        SUCCESS,
        ERROR,
        CANCEL,
        CLASS_NOT_FOUND_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION
    }

    private final Status status;
    private final String result;
    private final String message;
    private final String data;

    public GamePluginResult(Status status) {
        // For example, Status.INVALID_ACTION gives result "invalid_action", message "" and data
        // "".
        this(status, status.name().toLowerCase(), "");
    }

    public GamePluginResult(Status status, String result, String message) {
        this(status, result, message, "");
    }

    public GamePluginResult(Status status, String result, String message, String data) {
        this.status = status;
        this.result = result;
        this.message = message;
        this.data = data;
    }

    /**
     * {"status":ordinal,"result":...,"msg":...,"data":...}
     */
    public String toJson() {
        JsonObject json = new JsonObject();
        // Sent as the ordinal, so SUCCESS is 0 and JSON_EXCEPTION is 5; reordering the enum
        // changes the numbers the page receives.
        json.addProperty("status", status.ordinal());
        json.addProperty("result", result);
        json.addProperty("msg", message);
        json.addProperty("data", data);
        return new Gson().toJson(json);
    }
}
