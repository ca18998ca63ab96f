/*
 * Plain holder for an HTTP reply's numeric code, message text and JSON payload.
 */
package com.games.hywl.sdk.okhttp;

import com.google.gson.JsonElement;

public class HttpReturnData {

	public int code;
	public String msg;
	public JsonElement data;

}
