/*
 * Gson data holder whose public string fields map one to one to snake_case JSON keys through
 * SerializedName, so it can be filled from or written to JSON.
 */
package com.games.hywl.sdk.plugin.ext.mc;

import com.google.gson.annotations.SerializedName;

public class MicroClientInfo {
    @SerializedName("mc_adid")
    public String mc_adid;//广告ID
    @SerializedName("sdk_version")
    public String sdk_version;
    @SerializedName("mc_game_id")
    public String mc_game_id;//游戏ID
    @SerializedName("mc_core_type")
    public String mc_core_type;
    @SerializedName("mc_version")
    public String mc_version;
    @SerializedName("mc_cpu")
    public String mc_cpu;
    @SerializedName("mc_name")
    public String mc_name;
    @SerializedName("mc_app_id")
    public String mc_app_id;

}
