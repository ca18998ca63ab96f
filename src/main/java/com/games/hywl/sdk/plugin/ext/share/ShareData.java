package com.games.hywl.sdk.plugin.ext.share;

/**
 * What to share: a web page with title, text and image; type picks the channel ("wx", "wxtl").
 */
public class ShareData {
    public String title;
    public String message;
    public String url;
    public String img_url;
    public String media_url;
    /**
     * In WxShareHandler, any type other than "wxtl", null included, shares to a chat.
     */
    public String type;
}
