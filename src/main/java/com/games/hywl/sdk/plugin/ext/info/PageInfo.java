package com.games.hywl.sdk.plugin.ext.info;

/**
 * The page's pageConfig: orientation ("0" portrait, "1" landscape, "2" both), whether it takes
 * the back key, and its type ("game" gets the back key).
 */
public class PageInfo {
    /**
     * A string, not a number: compare it with "0", "1" or "2".
     */
    public String display;
    public boolean overBackButton;
    public String pageType;
}
