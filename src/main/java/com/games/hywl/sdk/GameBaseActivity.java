/*
 * Hosts a full-screen web game with native plugins. onCreate builds the plugin entry list,
 * initialises preferences and registers this activity with GameSDKAndroid, so results passed to
 * GameSDKAndroid.onPostResult come back through onPostResult here to the web view. The first
 * loadUrl builds the shared static appView, lays it under a splash image that a Handler removes
 * 2.5 s later, and installs the plugins, so loadUrl needs onCreate to have run first. After that,
 * lifecycle events, activity results and hardware keys go to appView, the keys as named plugin
 * messages.
 */
package com.games.hywl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.games.hywl.R;
import com.games.hywl.sdk.browser.GameInterface;
import com.games.hywl.sdk.browser.base.GameBaseFactory;
import com.games.hywl.sdk.browser.base.GameWebView;
import com.games.hywl.sdk.browser.x5webview.GameX5ViewFactory;
import com.games.hywl.sdk.config.GamePreferences;
import com.games.hywl.sdk.plugin.GameInfoPlugin;
import com.games.hywl.sdk.plugin.core.GamePluginEntry;
import com.games.hywl.sdk.plugin.core.GamePluginResult;

import java.util.ArrayList;

public class GameBaseActivity extends Activity implements GameInterface {

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it, so a
     * recreated activity builds its own. Every callback below null-checks it because it stays null
     * until loadUrl runs.
     */
    public static GameWebView appView;
    /**
     * Message id the splash Handler reacts to; createViews posts it with a delay.
     */
    private static final int DISMISS_SPLASH = 100;
     protected ArrayList<GamePluginEntry> pluginEntries;
    private ImageView mSplashImageView;
    private FrameLayout root;

    /**
     * Time in milliseconds of the back press that last showed the exit prompt; 0 means none yet.
     */
    long firstClickBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so pluginEntries and the preferences exist before any loadUrl can reach init
        // and initPlugins.
        loadConfig();
        GameSDKAndroid.initWithHGameActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * load the game configs
     */
    private void loadConfig() {

        // load plugin
        pluginEntries = new ArrayList<>();
        // Each entry pairs a plugin name with the class name to load; every entry here passes true
        // as the third argument.
        pluginEntries.add(new GamePluginEntry("App", "com.games.hywl.sdk.plugin.GameAppPlugin", true));
        pluginEntries.add(new GamePluginEntry("Pay", "com.games.hywl.sdk.plugin.GamePayPlugin", true));
        pluginEntries.add(new GamePluginEntry("Login", "com.games.hywl.sdk.plugin.GameLoginPlugin", true));
        pluginEntries.add(new GamePluginEntry("Info", "com.games.hywl.sdk.plugin.GameInfoPlugin", true));
        pluginEntries.add(new GamePluginEntry("ShortCut", "com.games.hywl.sdk.plugin.GameShortCutPlugin", true));
        pluginEntries.add(new GamePluginEntry("Share", "com.games.hywl.sdk.plugin.GameSharePlugin", true));
        pluginEntries.add(new GamePluginEntry("MC", "com.games.hywl.sdk.plugin.GameMCPlugin", true));
        pluginEntries.add(new GamePluginEntry("CpsPromoto", "com.games.hywl.sdk.plugin.GameCpsPromotoPlugin", true));

        //user preference
        GamePreferences.initialize(this);
    }

    public void loadUrl(String url, GameBaseFactory.HGameCoreType coreType) {
        // Only the first call, or the first after onDestroy clears appView, builds the view and
        // plugins; later calls ignore coreType and reuse the existing view.
        if (appView == null) {
            init(coreType);
        }
        appView.loadUrl(url);
    }

    private void init(GameBaseFactory.HGameCoreType coreType) {
        // createViews dereferences the factory's result straight away, so the factory must return
        // a view for the given core type.
        appView = new GameX5ViewFactory(this).createWebView(coreType);
        createViews();
        // The first check skips initPlugins when a manager already exists; the second check is
        // separate so init also runs on a manager just created.
        if (appView.mPluginManager == null) {
            appView.initPlugins(this, pluginEntries);
        }
        if (appView.mPluginManager != null) {
            appView.mPluginManager.init();
        }
    }

    private void createViews() {

         root = new FrameLayout(GameBaseActivity.this);

        root.setId(2019666);

        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The web view's content layout is added first, so the splash image that showSplashView
        // adds later is drawn above it in the FrameLayout.
        LinearLayout frameLayout = appView.getMainContentView();
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(frameLayout);
        setContentView(root);
        showSplashView();

        //The root layout need set black background.
        root.setBackgroundColor(Color.BLACK);

        //Enable the legacy menu key where the platform still has the flag.
        try {
            // Looks the flag up by reflection and reads it as a static field with getInt(null); if
            // the field is absent, the exception is logged and the window simply goes without the
            // flag.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The 2500 ms delay counts from the first loadUrl, not from onCreate, because createViews
        // runs inside init.
        mHandler.sendEmptyMessageDelayed(DISMISS_SPLASH, 2500);
    }

    private void showSplashView() {
        mSplashImageView = new ImageView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSplashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSplashImageView.setImageResource(R.drawable.load_page);
        }
        root.addView(mSplashImageView);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS_SPLASH:
                    dismissSplashView();
                    break;
                default:
                    break;
            }
        }
    };

    private void dismissSplashView() {
        if (mSplashImageView != null) {
            root.removeView(mSplashImageView);
        }
    }



    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object object) {
        return null;
    }

    @Override
    public void onPostResult(String action, GamePluginResult pluginResult) {
        if (appView != null) appView.onPostResult(action, pluginResult);
    }

    @Override
    public void onReload() {
       appView.onReload() ;
    }

    @Override
    public void onCloseApp() {
        // Ends the whole process at once instead of finishing the activity, so onPause and
        // onDestroy are not delivered.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        // The web view and its plugins resume before super.onResume, mirroring onPause, which
        // pauses them before super.onPause.
        if (appView != null) {
            appView.resume();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        if (appView != null) {
            appView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            // Destroying the view and then clearing the static field keeps a later instance from
            // reusing a dead view; that instance's next loadUrl builds a fresh one.
            appView.destroy();
            appView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so the back key is always consumed and never reaches super, which would
        // finish the activity; other keys return whatever super.onKeyDown returns.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (appView != null) {
                // On a page whose page type is "game", the web page handles back itself; anywhere
                // else, including when no page info is known, a double press exits.
                if (GameInfoPlugin.mCurrentPageInfo != null && "game".equals(GameInfoPlugin.mCurrentPageInfo.pageType)) {
                    appView.postMessage("backButton", null);
                } else {
                    exitAppWhenClickBack(2000);
                }
            }
        } else {
            // Menu, search and volume keys are reported to the page as plugin messages and are
            // still passed to super, whose answer decides whether the key counts as handled.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (appView != null) {
                    appView.postMessage("menuButton", null);
                }
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (appView != null) {
                    appView.postMessage("searchButton", null);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (appView != null) {
                    appView.postMessage("volumeButton", "up");
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (appView != null) {
                    appView.postMessage("volumeButton", "down");
                }
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Example with interval 2000: a press at 10000 ms records the time and shows the prompt. A
     * second press at 11500 ms comes 1500 ms later, not over 2000, so the process exits. Had it
     * come at 13000 ms, 3000 exceeds 2000, so the time restarts at 13000 and the prompt shows
     * again.
     */
    private void exitAppWhenClickBack(long interval) {
        long nowTime = System.currentTimeMillis();
        if (firstClickBackTime <= 0) {
            firstClickBackTime = nowTime;
            Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            if (firstClickBackTime > 0 && (nowTime - firstClickBackTime) > interval) {
                firstClickBackTime = nowTime;
                Toast.makeText(this, "再点一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                System.exit(0);
            }
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared each time it is about to show, so the item added in
        // onCreateOptionsMenu never appears; only the item with id 2 does.
        menu.clear();
        menu.add(Menu.NONE,2,Menu.NONE,"刷新");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add("menu");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets plugins that started other activities receive their results through the web view's
        // plugin manager.
        if (appView != null) {
            appView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
