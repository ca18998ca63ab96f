/*
 * Runs reward video, banner and splash ads from an ad SDK for the game's plugin layer, showing
 * them in overlay frame layouts added to the activity's view with id 2019666.
 * requestGamecenterConf fills the ids and keys from the plugin's JSON config, and the init methods
 * must run after it, because each ad object is built from cpsGameId and one key. SDK listener
 * callbacks report each step through sendPromotoLogResult and call named JS functions through the
 * shared GameCpsPromotoPlugin.callbackContext. The view init methods must run before the matching
 * expose methods, which add children to the layouts those methods create.
 */
package com.games.hywl.sdk.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.games.hywl.R;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.util.Const;
import com.games.hywl.sdk.util.LOG;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCpsPromotoGDT
{
	private Activity activity;
	/**
	 * Label for the splash skip view; %d receives the whole seconds left, computed in onADTick.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";
	/**
	 * Created when the object is constructed, so posted runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private FrameLayout baseActivityView = null;

	private String cpsId = "";
	private String cpsGameId = "";
	private String videoKey = "";
	private String bannerKey = "";
	private String interadKey = "";
	private String splashKey = "";

	private RewardVideoAD rewardVideoAD = null;
	private RewardVideoADListener rewardVideoADListener = null;
	/**
	 * Set by onADLoad and never reset here, so after the first load promotoVideoExpose relies on
	 * hasShown and the expiry check instead.
	 */
	private boolean adLoaded = false;
	private boolean videoCached = false;

	private UnifiedBannerView unifiedBannerView = null;
	private UnifiedBannerADListener unifiedBannerADListener = null;
	private FrameLayout.LayoutParams bannerLayoutParams = null;
	private FrameLayout bannerFrameLayout = null;

	private TextView splashSkipView;
	private FrameLayout splashFrameLayout;
    private FrameLayout.LayoutParams splashLayoutParams;
	private FrameLayout.LayoutParams splashSkipParams;
    private FrameLayout splashView;
    private SplashAD splashAD;
    private SplashADListener splashADListener;
    
	public GameCpsPromotoGDT(final Activity act)
	{
		this.activity = act;
		// Every overlay layout is attached to this container, so it must exist in the activity's
		// layout before the view init methods run.
		baseActivityView = activity.findViewById(2019666);
	}
	
	public void initCpsPromotoSplashView()
	{
		splashLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		splashFrameLayout = new FrameLayout(activity);
		// The splash layer covers the whole container; the ad and skip views are added to it only
		// when a splash is shown.
		baseActivityView.addView(splashFrameLayout, splashLayoutParams);

		// 跳过按钮
		splashSkipParams = new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the skip label in the top-right corner, 20 px from each edge.
		splashSkipParams.gravity = Gravity.RIGHT;
		splashSkipParams.topMargin = 20;
		splashSkipParams.rightMargin = 20;
        // The cast requires the layout's root to be a TextView; the view is handed to SplashAD as
        // its skip view but gets a parent only in promotoSplashExpose.
        splashSkipView = (TextView) View.inflate(activity, R.layout.activity_splash, null);		
	}
	
	public void initCpsPromotoBannerView()
	{
		// Raw pixels, not dp, so the banner's on-screen size depends on screen density; gravity
		// anchors it to the bottom.
		int bannerHeight = 200;
		bannerLayoutParams = new FrameLayout.LayoutParams
			(LayoutParams.MATCH_PARENT, bannerHeight);
		bannerLayoutParams.gravity = Gravity.BOTTOM;
		bannerFrameLayout = new FrameLayout(activity);
		baseActivityView.addView(bannerFrameLayout, bannerLayoutParams);
	}
	
	public void requestGamecenterConf(String gameId)
	{
		JSONObject totalCpsConf = new JSONObject();
		JSONObject cpsConf = new JSONObject();
		try {
			// The config is one JSON object keyed by game id, and each value is itself a JSON
			// string that is parsed again.
			totalCpsConf = new JSONObject(GameCpsPromotoPlugin.clientConfGDT);
			
			String cpsConfStr = totalCpsConf.getString(gameId);
			LOG.i(cpsConfStr);
			cpsConf = new JSONObject(cpsConfStr);
		} catch (JSONException e) {
			e.printStackTrace();
			LOG.i("get conf error. use 0.");
			try {
				// Entry "0" is the fallback config; if the whole config failed to parse,
				// totalCpsConf is still empty, this throws too, and cpsConf stays empty.
				cpsConf = new JSONObject(totalCpsConf.getString("0"));
			} catch (JSONException e2) {

			}
		}

		try {
			// Fields are read in order, so the first missing key stops the block and leaves that
			// field and every later one unchanged; for example, a missing cps_bannerkey keeps the
			// old bannerKey and interadKey (initially "").
			cpsId = cpsConf.getString("cps_id");
			cpsGameId = cpsConf.getString("cps_gameid");
			splashKey = cpsConf.getString("cps_splashkey");
			videoKey = cpsConf.getString("cps_videokey");
			bannerKey = cpsConf.getString("cps_bannerkey");
			interadKey = cpsConf.getString("cps_interadkey");

			try {
				// The share values are static and app-wide; they change only when share_title
				// exists and is non-empty, and a missing share_title skips the whole block.
				if (!"".equals(cpsConf.getString("share_title"))) {
					Const.shareTitle = cpsConf.getString("share_title");
					Const.shareDesc = cpsConf.getString("share_desc");
					Const.shareImg = cpsConf.getString("share_img");
					Const.shareUrl = cpsConf.getString("share_url");
				}
			} catch (Exception e) {
				
			}
		} catch (JSONException e) {

		}
	}
	
	public void initCpsPromotoArgs(String gameId)
	{
		// Only logs the ids and keys currently loaded; it builds no ad objects.
		LOG.i("gdtinit " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);
	}

	public void initCpsPromotoVideo()
	{
		rewardVideoADListener = new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				adLoaded = true;
				LOG.i("video onADLoad");
			}

			@Override
			public void onVideoCached() {
				videoCached = true;
				LOG.i("video onVideoCached");
			}

			@Override
			public void onADShow() {
				LOG.i("video onADShow");
				sendPromotoLogResult("video", "show", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onADExpose() {
				LOG.i("video onADExpose");
			}

			@Override
			public void onReward() {
				LOG.i("video onReward");
			}

			@Override
			public void onADClick() {
				LOG.i("video onADClick");
				sendPromotoLogResult("video", "click", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onVideoComplete() {
				LOG.i("video onVideoComplete");
				// The JS expose callback is sent before the "finish" step log, both on completion
				// of the video.
				sendPromotoVideoExposeResult(GameCpsPromotoPlugin.callbackContext);

				sendPromotoLogResult("video", "finish", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onADClose() {
				LOG.i("video onADClose");
				sendPromotoLogResult("video", "close", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onError(AdError adError) {
				LOG.i("video onError: " + adError.getErrorCode() + ","
					+ adError.getErrorMsg());
			}
		};

		// Constructed from cpsGameId and videoKey, so the config must already be loaded; loadAD
		// starts the first fetch, whose onADLoad enables showing.
		rewardVideoAD = new RewardVideoAD(activity, cpsGameId, videoKey, rewardVideoADListener);
		rewardVideoAD.loadAD();
	}

	public void initCpsPromotoBanner()
	{
        unifiedBannerADListener = new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError adError) {
				LOG.i("banner onNoAD error" + adError.getErrorCode() + ","
					+ adError.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				LOG.i("banner onADReceive");
			}

			@Override
			public void onADExposure() {
				LOG.i("banner onADExposure");
				sendPromotoLogResult("banner", "show", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onADClosed() {
				LOG.i("banner onADClosed");
				// Runs the close later on the handler's looper instead of inside this callback,
				// since promotoBannerClose destroys and replaces the view that raised it.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						promotoBannerClose("", GameCpsPromotoPlugin.callbackContext);
					}
				});
			}

			@Override
			public void onADClicked() {
				LOG.i("banner onADClicked");
				sendPromotoLogResult("banner", "click", GameCpsPromotoPlugin.callbackContext);
			}

			@Override
			public void onADLeftApplication() {
				LOG.i("banner onADLeftApplication");
			}

			@Override
			public void onADOpenOverlay() {
				LOG.i("banner onADOpenOverlay");
			}

			@Override
			public void onADCloseOverlay() {
				LOG.i("banner onADCloseOverlay");
			}
		};

		unifiedBannerView = new UnifiedBannerView(activity, cpsGameId, bannerKey, unifiedBannerADListener);
		// Passes 30 as the banner's refresh interval; loading waits until promotoBannerExpose.
		unifiedBannerView.setRefresh(30);
	}
	
	public void initCpsPromotoSplash(final String gameId)
	{
		splashADListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
				LOG.i("splash onADDismissed end");
				// Hides and removes both splash views, then preloads the next splash so a later
				// expose has one ready.
				splashSkipView.setVisibility(View.INVISIBLE);
				splashFrameLayout.removeView(splashView);
				splashFrameLayout.removeView(splashSkipView);
				splashAD.preLoad();

				sendPromotoLogResult("splash", "close", GameCpsPromotoPlugin.callbackContext);
			}

            @Override
            public void onNoAD(AdError adError) {
				// Same cleanup as dismissal, but with no preload and no step log.
				splashSkipView.setVisibility(View.INVISIBLE);
				splashFrameLayout.removeView(splashView);
				splashFrameLayout.removeView(splashSkipView);

				LOG.i("splash onNoAD code:" + adError.getErrorCode()
					+ ", msg:" + adError.getErrorMsg());
			}

            @Override
            public void onADPresent() {
				LOG.i("splash onADPresent");
				sendPromotoLogResult("splash", "show", GameCpsPromotoPlugin.callbackContext);
			}

            @Override
            public void onADClicked() {
				LOG.i("splash onADClicked clickUrl " + (splashAD.getExt() != null ?
					splashAD.getExt().get("clickUrl") : ""));
				sendPromotoLogResult("splash", "click", GameCpsPromotoPlugin.callbackContext);
			}

            @Override
            public void onADTick(long millisUntilFinished) {
				if (splashSkipView != null) {
					splashSkipView.setText(
						String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
				}
			}

			@Override
			public void onADExposure() {
				LOG.i("splash onADExposure");
				// Exposure, not dismissal, triggers the JS splash callback and the "finish" step.
				sendPromotoSplashExposeResult(GameCpsPromotoPlugin.callbackContext);

				sendPromotoLogResult("splash", "finish", GameCpsPromotoPlugin.callbackContext);
			}
		};

		int fetchDelay = 0;
		// The skip view is passed in so the SDK uses it as the skip control; a fetch delay of 0 is
		// passed.
		splashAD = new SplashAD(activity, splashSkipView, cpsGameId, splashKey, splashADListener, fetchDelay);
		splashAD.preLoad();

		// Posted, so the splash is shown after this init method returns, on the handler's looper.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				promotoSplashExpose(gameId, GameCpsPromotoPlugin.callbackContext);
			}
		});
	}

	public void destroyCpsPromotoSplash()
	{
		splashADListener = null;
		// With splashAD null, showing a splash again requires initCpsPromotoSplash to run first.
		splashAD = null;
		if (null != splashFrameLayout) {
			splashFrameLayout.removeAllViews();
		}
	}

	public void destroyCpsPromotoVideo()
	{
		rewardVideoAD = null;
		rewardVideoADListener = null;
	}

	public void destroyCpsPromotoBanner()
	{
		if (null != unifiedBannerView) {
			// The SDK view is destroyed before its reference is dropped; the banner container
			// itself stays attached to the base view.
			unifiedBannerView.destroy();
		}
		unifiedBannerView = null;
		unifiedBannerADListener = null;
		if (null != bannerFrameLayout) {
			bannerFrameLayout.removeAllViews();
		}
	}
	
	public void promotoVideoExpose(String args, GamePluginCallbackContext callbackContext)
	{
		LOG.i("promoto video go " + adLoaded);
		// The video is shown only when loaded, not yet shown, and more than delta ms before expiry
		// on the elapsedRealtime clock; with an expiry of 60000 and a current time of 59500, 59500
		// < 59000 fails, so it reloads instead. Every branch calls loadAD, so the next call can
		// find a fresh ad.
		if (adLoaded) {
			if (!rewardVideoAD.hasShown()){  //此条广告没有展示过
				long delta = 1000;  //给广告过期时间加一个buff，保证广告在有效期内展示给用户
				if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() -  delta)) {   //广告展示检查1s
					rewardVideoAD.showAD();
					rewardVideoAD.loadAD();  //展示后从新拉取一条广告数据放入缓存以便下次调用
				} else {
					LOG.i("激励视频广告已过期，请再次请求广告后进行广告展示！");
					rewardVideoAD.loadAD();  //这种情况下只从新请求了广告，等待广告缓存完成后再次执行广告展示
				}
			} else {
				LOG.i("此条广告已经展示过，请再次请求广告后进行广告展示！");
				rewardVideoAD.loadAD();
			}
		} else {
			LOG.i( "成功加载广告后再进行广告展示！");
			rewardVideoAD.loadAD();
		}
	}

	public void sendPromotoVideoExposeResult(GamePluginCallbackContext callbackContext)
	{
		LOG.i("promoto video go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);
		
		// setCallbackName changes the shared context, so the name must be set before each send.
		callbackContext.setCallbackName("hdJsConn.jsPromotoVideoExpose");
		GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "video succ");
		callbackContext.sendPluginResult(pluginResult);
	}

	public void promotoBannerExpose(String args, GamePluginCallbackContext callbackContext)
	{
		LOG.i("promoto banner go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);
		
		// banner
		bannerFrameLayout.removeView(unifiedBannerView);
		bannerFrameLayout.addView(unifiedBannerView, bannerLayoutParams);
		unifiedBannerView.loadAD();

		// Success goes to JS as soon as loading starts, before the SDK reports receiving the
		// banner.
		callbackContext.setCallbackName("hdJsConn.jsPromotoBannerExpose");
		GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success",
															 "banner succ");
		callbackContext.sendPluginResult(pluginResult);
	}
	
	public void promotoBannerClose(String args, GamePluginCallbackContext callbackContext)
	{
		// The old view is removed and destroyed, and a fresh one is built with the same listener
		// and keys so the next promotoBannerExpose has a view to add.
		bannerFrameLayout.removeAllViews();
		unifiedBannerView.destroy();
		unifiedBannerView = null;
		unifiedBannerView = new UnifiedBannerView(activity, cpsGameId, bannerKey, unifiedBannerADListener);
		unifiedBannerView.setRefresh(30);

		// Each close logs both a "close" and a "finish" step, using the plugin's shared context
		// rather than the parameter.
		sendPromotoLogResult("banner", "close", GameCpsPromotoPlugin.callbackContext);
		sendPromotoLogResult("banner", "finish", GameCpsPromotoPlugin.callbackContext);

		callbackContext.setCallbackName("hdJsConn.jsPromotoBannerClose");
		GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success",
															 "banner close succ");
		callbackContext.sendPluginResult(pluginResult);
	}

	public void promotoInterstitialAdExpose(String args, GamePluginCallbackContext callbackContext)
	{
		// Loads no ad; it only reports success to the JS side.
		callbackContext.setCallbackName("hdJsConn.jsPromotoInterstitialAdExpose");
		GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success",
															 "interad close succ");
		callbackContext.sendPluginResult(pluginResult);
	}

	public void promotoSplashExpose(String args, GamePluginCallbackContext callbackContext)
	{
		LOG.i("promoto splash go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);

		// A new container is made for each show, because dismissal or no-ad removes the previous
		// one.
		splashView = new FrameLayout(activity);
		// Made visible again because dismissal or no-ad left it invisible.
		splashSkipView.setVisibility(View.VISIBLE);
		splashFrameLayout.addView(splashView, splashLayoutParams);
		splashFrameLayout.addView(splashSkipView, splashSkipParams);

		splashAD.fetchAndShowIn(splashView);
	}

	public void sendPromotoSplashExposeResult(GamePluginCallbackContext callbackContext)
	{
		// The splash log is sent even when there is no callback context; the JS callback is sent
		// only when one is present.
		GameCpsPromotoPlugin.sendPromotoSplashLog(splashKey);

        if (null != callbackContext) {
			callbackContext.setCallbackName("hdJsConn.jsPromotoSplashExpose");
			GamePluginResult pluginResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success",
																 "splash succ");
			callbackContext.sendPluginResult(pluginResult);
		}
	}

	public void sendPromotoLogResult(String cpsType, String cpsStep, GamePluginCallbackContext callbackContext)
	{
		String cpsKey = "";
		// Maps the ad type to its configured key; an unrecognised type sends an empty key, while
		// "banner", for example, sends bannerKey.
		if (cpsType.equals("video")) {
			cpsKey = videoKey;
		} else if (cpsType.equals("banner")) {
			cpsKey = bannerKey;
		} else if (cpsType.equals("splash")) {
			cpsKey = splashKey;
		} else if (cpsType.equals("interad")) {
			cpsKey = interadKey;
		}
		// Every step is logged under the fixed "gdt" source tag, together with the configured ids.
		GameCpsPromotoPlugin.sendPromotoStepLog("gdt", cpsId, cpsGameId, cpsKey, cpsType, cpsStep);
	}
}
