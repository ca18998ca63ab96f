/*
 * Handles the Info service. Game info and page info sent from the page are parsed with Gson into
 * static fields that all instances share, and page info may also change the activity's requested
 * orientation. An orientation change goes through a Handler message posted 2000 ms later. Its arg1
 * holds the wanted orientation, and its arg2 flags whether the page must be reloaded. Other parts
 * of the app read or reset the stored page info through onMessage, using the two message ids
 * declared here.
 */
package com.games.hywl.sdk.plugin;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.ext.info.GameInfo;
import com.games.hywl.sdk.plugin.ext.info.PageInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;

public class GameInfoPlugin extends GamePlugin {

    /**
     * onMessage ids: the first returns whether the current page asked to take over the back
     * button, and the second clears the page info.
     */
    public static final String ACTION_SHOULD_BACK_BUTTON = "shouldOverBackButton";
    public static final String ACTION_CLEAN_PAGE_INFO = "cleanPageInfo";

    /**
     * Static, so the last parsed values are shared by every instance and last until they are
     * replaced or cleared; null means nothing is set.
     */
    public static GameInfo mCurrentGameInfo;
    public static PageInfo mCurrentPageInfo;

    /**
     * Accepted values of PageInfo.display; any other value leaves the orientation as it is.
     */
    public static final String PAGE_CONFIG_DISPLAY_PORTRAIT = "0";
    public static final String PAGE_CONFIG_DISPLAY_LANDSCAPE = "1";
    public static final String PAGE_CONFIG_DISPLAY_BOTH = "2";

    /**
     * FORCE_SET_ORIENTATION is matched against Message.what and RELOAD_WEBVIEW against arg2, so
     * sharing the value 1 causes no clash.
     */
    private static final int FORCE_SET_ORIENTATION = 1;
    private static final int RELOAD_WEBVIEW = 1;

    /**
     * Codes carried in arg1, which the handler maps to portrait, landscape and unspecified
     * orientation.
     */
    private static final int FORCE_ORIENTATION_PORTRAIT = 0;
    private static final int FORCE_ORIENTATION_LANDSCAPE = 1;
    private static final int FORCE_ORIENTATION_BOTH = 2;

    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("gameInfo");
        actionList.add("pageInfo");
        // Registered under Info, the service name GameExposedJsApi uses for gameInfo and
        // pageConfig.
        GamePluginConfig.registerAction("Info", actionList);
    }

    @Override
    public boolean execute(String action, String args, GamePluginCallbackContext callbackContext) throws JSONException {
        boolean isHandled = true;
        // Both known actions are handled right away and reported as handled without any callback;
        // other actions are left to the base class.
        if (action.equals("pageInfo")) {
            this.setPageInfo(args);
        } else if (action.equals("gameInfo")) {
            this.setGameInfo(args);
        } else {
            isHandled = super.execute(action, args, callbackContext);
        }
        return isHandled;
    }

    @Override
    public Object onMessage(String id, Object data) {
        Object ret = null;
        // The back-button query returns a Boolean; the clear message returns null.
        if (id.equals(GameInfoPlugin.ACTION_SHOULD_BACK_BUTTON)) {
            ret = this.shouldOverBackButton();
        } else if (id.equals(GameInfoPlugin.ACTION_CLEAN_PAGE_INFO)) {
            this.clearCurrentPageInfo();
        } else {
            ret = super.onMessage(id, data);
        }
        return ret;
    }

    private void setPageInfo(String pageInfoJson) {
        // Empty or null text clears the page info without touching orientation. Text that Gson
        // maps to null, such as "null", reaches onPageInfoChanged and clears it as well.
        if (TextUtils.isEmpty(pageInfoJson)) {
            GameInfoPlugin.mCurrentPageInfo = null;
        } else {
            Gson gson = new Gson();
            PageInfo pageInfo = gson.fromJson(pageInfoJson, PageInfo.class);
            this.onPageInfoChanged(pageInfo);
        }
    }

    private void setGameInfo(String gameInfoJson) {
        if (TextUtils.isEmpty(gameInfoJson)) {
            GameInfoPlugin.mCurrentGameInfo = null;
        } else {
            Gson gson = new Gson();
            GameInfo gameInfo = gson.fromJson(gameInfoJson, GameInfo.class);
            GameInfoPlugin.mCurrentGameInfo = gameInfo;
        }
    }

    private void onPageInfoChanged(PageInfo pageInfo) {
        if (pageInfo == null) {
            GameInfoPlugin.mCurrentPageInfo = null;
        } else {
            // The orientation change is only scheduled here, so mCurrentPageInfo is already
            // updated long before the handler acts.
            this.setDisplayConfig(pageInfo.display);
            GameInfoPlugin.mCurrentPageInfo = pageInfo;
        }
    }

    private void setDisplayConfig(String displayConfig) {
        // The message is obtained first but sent only for a known display value; for any other
        // value the method returns early.
        Message message = Message.obtain(this.mInfoHandler, FORCE_SET_ORIENTATION);
        if (GameInfoPlugin.PAGE_CONFIG_DISPLAY_PORTRAIT.equals(displayConfig)) {
            message.arg1 = FORCE_ORIENTATION_PORTRAIT;
            // A reload is flagged only when the device is currently in the opposite orientation.
            // For example, display "0" while in landscape sets arg2 to RELOAD_WEBVIEW, while
            // already being in portrait leaves arg2 at 0. Display "2" never reloads.
            int currentOrientation = this.mActivityInterface.getActivity().getResources().getConfiguration().orientation;
            // 是否需要重新加载webview
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                message.arg2 = RELOAD_WEBVIEW;
            }
        } else if (GameInfoPlugin.PAGE_CONFIG_DISPLAY_LANDSCAPE.equals(displayConfig)) {
            message.arg1 = FORCE_ORIENTATION_LANDSCAPE;

            int currentOrientation = this.mActivityInterface.getActivity().getResources().getConfiguration().orientation;
            // 是否需要重新加载webview
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                message.arg2 = RELOAD_WEBVIEW;
            }
        } else if (GameInfoPlugin.PAGE_CONFIG_DISPLAY_BOTH.equals(displayConfig)) {
            message.arg1 = FORCE_ORIENTATION_BOTH;
        } else {
            return;
        }

        this.mInfoHandler.sendMessageDelayed(message, 2000);
    }

    private void clearCurrentPageInfo(){
        GameInfoPlugin.mCurrentPageInfo = null;
    }

    private boolean shouldOverBackButton() {
        // Returns false when no page info is stored.
        return GameInfoPlugin.mCurrentPageInfo == null ? false : GameInfoPlugin.mCurrentPageInfo.overBackButton;
    }

    /**
     * Sets the orientation from arg1 on the activity, where unspecified lets the system choose,
     * and then calls onReload if arg2 asks for it; any other what value is ignored.
     */
    private Handler mInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FORCE_SET_ORIENTATION:
                    if (msg.arg1 == FORCE_ORIENTATION_PORTRAIT) {
                        mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (msg.arg1 == FORCE_ORIENTATION_LANDSCAPE) {
                        mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (msg.arg1 == FORCE_ORIENTATION_BOTH) {
                        mActivityInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }

                    if (msg.arg2 == RELOAD_WEBVIEW) {
                        mActivityInterface.onReload();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
