/*
 * Gson-mapped models for device reporting. DeviceInfo holds a response code and message read from
 * the JSON keys code and msg, defaulting to 0 and an empty string. The nested DeviceInforRequest
 * holds network, device and app identifiers serialized under short JSON keys. Every string field
 * starts as an empty string rather than null, so unset fields are written as empty strings, and
 * the setters only assign values.
 */
package com.games.hywl.sdk.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("code")
    public int code = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @SerializedName("msg")
    public String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //设备信息
    public static class DeviceInforRequest {
        @SerializedName("nt")
        public String network = "";//网络类型

        @SerializedName("im")
        public String imei = "";

        @SerializedName("mac")
        public String mac = "";

        @SerializedName("id")
        public String id = "";

        @SerializedName("info")
        public String info = "";//设备信息

        @SerializedName("tfc")
        public String lastTrafficBytes = "";

        @SerializedName("idmd5")
        public String id_md5 = "";

        @SerializedName("appid")
        public String appid = "";

        @SerializedName("gameid")
        public String gameid = "";

        @SerializedName("adid")
        public String adid = "";

        @SerializedName("mcversion")
        public String mcversion = "";

        @SerializedName("sdkversion")
        public String sdkversion = "";

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setIdMd5(String id_md5) {
            this.id_md5 = id_md5;
        }

        public void setLastTrafficBytes(String lastTrafficBytes) {
            this.lastTrafficBytes = lastTrafficBytes;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public void setMcversion(String mcversion) {
            this.mcversion = mcversion;
        }

        public void setSdkversion(String sdkversion) {
            this.sdkversion = sdkversion;
        }
    }
}
