package com.games.hywl.sdk.plugin.ext.info;

/**
 * What the page tells of its game; kept as given.
 */
public class GameInfo {
}
