package com.games.hywl.sdk.plugin.ext.shortcut;

/**
 * Arguments of createShortCut: the icon's name, its image URL and the game URL it opens.
 */
public class ShortCutData {
    public String name;
    public String logoUrl;
    public String url;
}
