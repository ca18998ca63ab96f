/*
 * Reads per-game ad keys from a JSON config, starts the ad SDK, and loads and shows splash,
 * rewarded video and bottom banner ads inside FrameLayouts added to a container view of the
 * activity. The expected call order is requestGamecenterConf to fill the keys, then
 * initCpsPromotoArgs to create ttAdNative, then the view setup methods, then the per-format init
 * methods. That order matters because each step reads fields the earlier ones set. SDK listener
 * callbacks report each ad step through sendPromotoLogResult, and the JS-facing methods answer
 * through a GamePluginCallbackContext under named callbacks. isOpenBanner is shared between the
 * banner JS calls and the load and render listeners, so that ads arriving after a close are not
 * shown.
 */
package com.games.hywl.sdk.plugin;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.games.hywl.MCConfig;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.util.Const;
import com.games.hywl.sdk.util.LOG;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pangle sdk.
 *
 */
public class GameCpsPromotoCSJ {
    /**
     * Close button laid over the banner; it is built by initBannerCloseImage, which
     * initCpsPromotoBanner calls.
     */
    ImageView closeImage;
    FrameLayout.LayoutParams closeLayoutParams;
    private FrameLayout splashFrameLayout;
    private FrameLayout.LayoutParams splashLayoutParams;
    /**
     * Banner ads currently held. initCpsPromotoBanner creates the list, promotoBannerClose empties
     * it, and destroyCpsPromotoBanner sets it to null.
     */
    List <TTNativeExpressAd> ttNativeExpressAdList;

    /**
     * Created without a Looper, so it posts to the thread that constructed this object.
     */
    private Handler handler = new Handler();
    /**
     * Parent of the splash and banner layers; filled only by the constructor's lookup.
     */
    private FrameLayout baseActivityView = null;
    private Activity activity;

    private FrameLayout.LayoutParams bannerLayoutParams = null;
    private FrameLayout bannerFrameLayout = null;

    /**
     * These ids and keys stay empty until requestGamecenterConf reads them; they are logged and
     * passed to the SDK and to every step log.
     */
    private String cpsId = "";
    private String cpsGameId = "";
    private String videoKey = "";
    private String bannerKey = "";
    private String interadKey = "";
    private String splashKey = "";

    TTAdConfig.Builder builder = null;
    TTAdManager ttAdManager = null;
    TTAdNative ttAdNative = null;
    AdSlot videoAdSlot = null;
    TTRewardVideoAd ttRewardVideoAd = null;
    TTAdNative.RewardVideoAdListener rewardVideoAdListener = null;
    TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = null;

    AdSlot bannerAdSlot = null;
    TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener = null;
    TTAdNative.NativeExpressAdListener nativeExpressAdListener = null;

    private long startTime = 0;
    /**
     * Set to 1 by promotoBannerExpose and to 0 by promotoBannerClose; the banner listeners add
     * views only while it is nonzero.
     */
    int isOpenBanner = 0;

    AdSlot splashAdSlot = null;
    TTAdNative.SplashAdListener splashAdListener = null;
    TTSplashAd.AdInteractionListener adInteractionListener = null;

    public GameCpsPromotoCSJ(Activity activity) {
        this.activity = activity;

        // The activity must already hold a FrameLayout with this id, or the two view setup methods
        // cannot add their layers.
        baseActivityView = activity.findViewById(2019666);
    }

    /**
     * 开屏广告视图.
     */
    public void initCpsPromotoSplashView() {
        // Later children of the container draw above earlier ones, so the call order of this
        // method and initCpsPromotoBannerView decides which layer sits on top.
        splashLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        splashFrameLayout = new FrameLayout(activity);
        baseActivityView.addView(splashFrameLayout, splashLayoutParams);
    }

    public void initCpsPromotoBannerView() {
        // The height is in pixels, so this is a full-width strip 200 px tall pinned to the bottom
        // of the container.
        int height = 100 * 2;
        bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        bannerLayoutParams.gravity = Gravity.BOTTOM;
        bannerFrameLayout = new FrameLayout(activity);
        baseActivityView.addView(bannerFrameLayout, bannerLayoutParams);
    }

    /**
     * gamecenterplugin.
     */
    public void requestGamecenterConf(String gameId) {
        // The config is an object keyed by game id, and each value is itself a JSON string. For
        // example, if gameId "12" is absent, getString throws and the "0" entry is used instead.
        // If the whole config fails to parse, cpsConf stays an empty object.
        JSONObject totalCpsConf = new JSONObject();
        JSONObject cpsConf = new JSONObject();

        try {
            totalCpsConf = new JSONObject(GameCpsPromotoPlugin.clientConfCSJ);
            String cpsConfStr = totalCpsConf.getString(gameId);
            LOG.i(cpsConfStr);
            cpsConf = new JSONObject(cpsConfStr);
        } catch (JSONException e) {
            e.printStackTrace();
            LOG.i("get conf error. use 0."); //使用默认的参数
            try {
            cpsConf = new JSONObject(totalCpsConf.getString("0"));
            } catch(JSONException je) {
            }

        }

        // The keys are read in this order, and the first missing one throws. That key and every
        // later one keep their previous values, which are empty strings on a first call.
        try {
            cpsId = cpsConf.getString("cps_id");
            cpsGameId = cpsConf.getString("cps_gameid");
            splashKey = cpsConf.getString("cps_splashkey");
            videoKey = cpsConf.getString("cps_videokey");
            bannerKey = cpsConf.getString("cps_bannerkey");
            interadKey = cpsConf.getString("cps_interadkey");
            try {
                // The share fields in Const change only when share_title is present and non-empty;
                // a missing later field stops the copy partway.
                if (!cpsConf.getString("share_title").isEmpty()) {
                    Const.shareTitle = cpsConf.getString("share_title");
                    Const.shareDesc = cpsConf.getString("share_desc");
                    Const.shareImg = cpsConf.getString("share_img");
                    Const.shareUrl = cpsConf.getString("share_url");
                }
            } catch(Exception shareEx) {
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Must run after requestGamecenterConf, because the SDK app id is cpsGameId. It creates
     * ttAdNative, which every load call in this class uses.
     */
    public void initCpsPromotoArgs(String gameId) {
        LOG.i("csjinit. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);

        builder = new TTAdConfig.Builder()
            .appId(cpsGameId)
            .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .appName(MCConfig.getInstance().getMcName())
            .titleBarTheme(1)
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
            .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
            .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
            .supportMultiProcess(false); //是否支持多进程，true支持

        // The SDK must be initialised before getAdManager is called.
        TTAdSdk.init(activity, builder.build());

        //创建TTAdManager对象
        ttAdManager = TTAdSdk.getAdManager();

        ttAdManager.requestPermissionIfNecessary(activity);

        //创建TTAdNative对象,用于调用广告请求接口
        ttAdNative = ttAdManager.createAdNative(activity);
    }

    /**
     * Builds the video slot and listeners, then starts the first load. The loaded ad waits in
     * ttRewardVideoAd until promotoVideoExpose shows it.
     */
    public void initCpsPromotoVideo() {
        //创建广告请求参数AdSlot,具体参数含义参考文档

        videoAdSlot = new AdSlot.Builder()
            .setCodeId(videoKey) // 广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920) //根据广告平台选择的尺寸，传相应尺寸的图片
            .setMediaExtra("media_extra")
            .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build();

        // Attached to each loaded video. Only playing to the end sends the JS expose result;
        // skipping and closing are just logged.
        rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LOG.i("video onAdShow");
                sendPromotoLogResult("video", "show", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdVideoBarClick() {
                LOG.i("video onAdVideoBarClick");
                sendPromotoLogResult("video", "click", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdClose() {
                LOG.i("video onAdClose");
                sendPromotoLogResult("video", "close", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onVideoComplete() {
                LOG.i("video onVideoComplete");
                sendPromotoVideoExposeResult(GameCpsPromotoPlugin.callbackContext);
                sendPromotoLogResult("video", "finish", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onVideoError() {
                LOG.i("video onVideoError");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                LOG.i("video onRewardVerify verify:" + verify +  " amount:"+ amount + " name:"+ name);
            }

            @Override
            public void onSkippedVideo() {
                LOG.i("video onSkippedVideo");
                sendPromotoLogResult("video", "skip", GameCpsPromotoPlugin.callbackContext);
            }
        };

        rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LOG.i("video onError code:" + code +  ", message: "+ message);
            }

            /**
             * 视频广告的素材加载完毕
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LOG.i("video onRewardVideoAdLoad");
                // A newer load replaces any ad that was loaded but not yet shown.
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
            }

            /**
             * 视频广告完整加载完毕
             */
            @Override
            public void onRewardVideoCached() {
                LOG.i("video onRewardVideoCached");
            }
        };

        ttAdNative.loadRewardVideoAd(videoAdSlot, rewardVideoAdListener);
    }

    /**
     * Prepares the banner slot, listeners and ad list without loading anything. The load starts in
     * promotoBannerExpose, which needs this method to have run first.
     */
    public void initCpsPromotoBanner() {
        initBannerCloseImage();

        // 1080 by 200, which matches the width scale and the 200 px height of the banner layer.
        int width = 360 * 3;
        int height = 100 * 2;

        bannerAdSlot = new AdSlot.Builder()
            .setCodeId(bannerKey) // 广告位id
            .setSupportDeepLink(true)
            .setAdCount(1) //请求广告数量为1到3条
            .setExpressViewAcceptedSize(width, 0) //期望模板广告view的size,单位dp  ,设置后模板渲染的时候html中若未设置高度或者渲染模板广告设置MATCH_PARENT，SDK会自适应高度
            .setImageAcceptedSize(width, height)  //这个参数设置即可，不影响模板广告的size
            .build();

        expressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LOG.i(" banner onAdClicked type:" + type);
                sendPromotoLogResult("banner", "click", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdShow(View view, int type) {
                LOG.i("banner onAdShow type:" + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LOG.i("banner onRenderFail code:" + code + ", msg:" + msg + ", " + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LOG.i("banner onRenderSuccess width:" + width + ", height:"+ height + ", " + (System.currentTimeMillis() - startTime));

                // Clearing first keeps at most one ad and one close button in the layer.
                bannerFrameLayout.removeAllViews();

                // The banner may have been closed while this ad was rendering; in that case the
                // layer is left empty.
                if (isOpenBanner != 0) {
                    bannerFrameLayout.addView(view);

                    // Adding the close button last draws it above the ad. It is detached first
                    // because a view can have only one parent.
                    bannerFrameLayout.removeView(closeImage);
                    bannerFrameLayout.addView(closeImage, closeLayoutParams);

                    sendPromotoLogResult("banner", "finish", GameCpsPromotoPlugin.callbackContext);
                }
            }
        };

        nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                LOG.i("banner nativeExpressAdListener onError code:" + code +  ", msg:"+ msg);
                // A failed load leaves the banner layer empty.
                bannerFrameLayout.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LOG.i("banner onNativeExpressAdLoad" + isOpenBanner);
                // Ads that arrive after a close are ignored; only the first ad is used, matching
                // setAdCount(1).
                if (isOpenBanner != 0) {
                    if (ads == null || ads.size() == 0) {
                        LOG.i("banner ads empty.");
                        return;
                    }

                    TTNativeExpressAd nativeExpressAd = ads.get(0);
                    // Every rendered ad is kept here so destroyCpsPromotoBanner can destroy it. If
                    // the ad is destroyed first, this list is null and this call would throw.
                    ttNativeExpressAdList.add(nativeExpressAd);
                    // 30 * 1000 ms, so the banner rotates every 30 seconds. startTime lets the
                    // render callbacks log how many milliseconds rendering took.
                    nativeExpressAd.setSlideIntervalTime(30 * 1000);
                    nativeExpressAd.setExpressInteractionListener(expressAdInteractionListener);
                    startTime = System.currentTimeMillis();
                    nativeExpressAd.render();
                }
            }
        };

        ttNativeExpressAdList = new ArrayList<>();
    }

    public void initBannerCloseImage() {
        // An 80 by 80 px button in the top-right corner. A click runs promotoBannerClose with the
        // plugin's shared callback context.
        int closeHeight = 40 * 2;
        closeLayoutParams = new FrameLayout.LayoutParams(closeHeight, closeHeight);
        closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        closeImage = new ImageView(activity);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                promotoBannerClose("", GameCpsPromotoPlugin.callbackContext);
            }
        });
    }

    /**
     * Builds the splash slot and listeners, then posts the load to the handler, so it starts after
     * the current work on that thread. gameId is passed on as the type argument.
     */
    public void initCpsPromotoSplash(String gameId) {
        LOG.i("init splash");
        splashAdSlot = new AdSlot.Builder()
            .setCodeId(splashKey) // 广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920) //这个参数设置即可，不影响模板广告的size
            .build();

        adInteractionListener = new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LOG.i("splash onAdClicked type:" + type);
                sendPromotoLogResult("splash", "click", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdShow(View view, int type) {
                LOG.i("splash onAdShow type:"+ type);
                sendPromotoLogResult("splash", "show", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdSkip() {
                LOG.i("splash onAdSkip");
                // Skipping removes the ad but sends no JS expose result; only onAdTimeOver does
                // that.
                splashFrameLayout.removeAllViews();
                sendPromotoLogResult("splash", "skip", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onAdTimeOver() {
                LOG.i("splash onAdTimeOver");
                // Posted to the handler so that the layer removal in sendPromotoSplashExposeResult
                // runs on the handler's thread.
                handler.post(new Runnable() {
                    public void run() {
                        sendPromotoSplashExposeResult(GameCpsPromotoPlugin.callbackContext);
                        sendPromotoLogResult("splash", "finish", GameCpsPromotoPlugin.callbackContext);
                    }
                });
            }
        };


        splashAdListener = new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                LOG.i("splash onError, code:" + code +  ", msg:"+ msg);
                // On a load error the layer is cleared and no step is logged.
                splashFrameLayout.removeAllViews();
            }

            @Override
            public void onTimeout() {
                LOG.i("splash onTimeout");
                splashFrameLayout.removeAllViews();
                sendPromotoLogResult("splash", "close", GameCpsPromotoPlugin.callbackContext);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                LOG.i("splash onSplashAdLoad");

                if (ttSplashAd == null) {
                    LOG.i(" ttSplashAd null.");
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                splashFrameLayout.removeAllViews();
                splashFrameLayout.addView(view);

                //设置广告互动监听回调
                ttSplashAd.setSplashInteractionListener(adInteractionListener);
            }
        };

        handler.post(new Runnable() {
            public void run() {
                promotoSplashExpose(gameId, GameCpsPromotoPlugin.callbackContext);
            }
        });
    }

    /**
     * Empties the splash layer but leaves it attached to the container.
     */
    public void destroyCpsPromotoSplash() {
        if (splashFrameLayout != null) {
            splashFrameLayout.removeAllViews();
        }
    }

    /**
     * Drops the slot and listeners; initCpsPromotoVideo rebuilds them.
     */
    public void destroyCpsPromotoVideo() {
        videoAdSlot = null;
        rewardAdInteractionListener = null;
        rewardVideoAdListener = null;
    }

    /**
     * Destroys every held banner ad and drops the banner setup. initCpsPromotoBanner must run
     * again before a banner can be shown.
     */
    public void destroyCpsPromotoBanner() {
        if (bannerFrameLayout != null) {
            bannerFrameLayout.removeAllViews();
        }

        if (ttNativeExpressAdList != null) {
            for (TTNativeExpressAd ad : ttNativeExpressAdList) {
                ad.destroy();
            }
        }

        bannerAdSlot = null;
        expressAdInteractionListener = null;
        nativeExpressAdListener = null;

        ttNativeExpressAdList = null;
    }

    /**
     * 以下是js call.
     */

    //js call.
    public void promotoVideoExpose(String type, GamePluginCallbackContext callbackContext) {
        LOG.i("promoto video go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);

        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.showRewardVideoAd(activity);
            ttRewardVideoAd = null;
            ttAdNative.loadRewardVideoAd(videoAdSlot, rewardVideoAdListener);
        }
        else {
            LOG.i("请先加载广告");
        }
    }

    /**
     * Replies through the context it is given, under the jsPromotoVideoExpose callback name.
     */
    public void sendPromotoVideoExposeResult(GamePluginCallbackContext callbackContext) {
            callbackContext.setCallbackName("hdJsConn.jsPromotoVideoExpose");
            GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "video succ");
            callbackContext.sendPluginResult(successResult);
    }

    //js call.
    public void promotoBannerExpose(String type, GamePluginCallbackContext callbackContext) {
        LOG.i("promoto banner go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);

        ttAdNative.loadBannerExpressAd(bannerAdSlot, nativeExpressAdListener);
        isOpenBanner = 1;

        callbackContext.setCallbackName("hdJsConn.jsPromotoBannerExpose");
        GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "banner succ");
        callbackContext.sendPluginResult(successResult);
    }

    //js call.
    public void promotoBannerClose(String type, GamePluginCallbackContext callbackContext) {
        // The flag is reset first so that pending load and render callbacks drop their ads. The
        // list is cleared rather than set to null, so the banner can be opened again. The step is
        // logged through the plugin's shared context, and the reply goes to the given one.
        isOpenBanner = 0;
        bannerFrameLayout.removeView(closeImage);
        bannerFrameLayout.removeAllViews();
        if (ttNativeExpressAdList != null) {
            for (TTNativeExpressAd ad : ttNativeExpressAdList) {
                ad.destroy();
            }
            ttNativeExpressAdList.clear();
        }

        sendPromotoLogResult("banner", "close", GameCpsPromotoPlugin.callbackContext);

        callbackContext.setCallbackName("hdJsConn.jsPromotoBannerClose");
        GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "banner close succ");
        callbackContext.sendPluginResult(successResult);
    }

    /**
     * Replies with success at once; no ad is loaded or shown here.
     */
    public void promotoInterstitialAdExpose(String type, GamePluginCallbackContext callbackContext) {
            callbackContext.setCallbackName("hdJsConn.jsPromotoInterstitialAdExpose");
            GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "interad close succ");
            callbackContext.sendPluginResult(successResult);
    }

    //js call.
    public void promotoSplashExpose(String type, GamePluginCallbackContext callbackContext) {
        LOG.i("promoto splash go. " + cpsId + ", " + cpsGameId + ", " + splashKey + ", " + videoKey + ", " + bannerKey);

        // Waits up to 3000 ms for the splash ad; past that, onTimeout clears the layer and logs
        // "close".
        ttAdNative.loadSplashAd(splashAdSlot, splashAdListener, 3000);
    }

    /**
     * Called from onAdTimeOver. It clears the layer and reports the splash key, and it sends the
     * JS result only when a context is given.
     */
    public void sendPromotoSplashExposeResult(GamePluginCallbackContext callbackContext) {
        splashFrameLayout.removeAllViews();
        GameCpsPromotoPlugin.sendPromotoSplashLog(splashKey);

        if (callbackContext != null) {
            callbackContext.setCallbackName("hdJsConn.jsPromotoSplashExpose");
            GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "splash succ");
            callbackContext.sendPluginResult(successResult);
        }
    }

    /**
     * Maps the ad type to its key; an unknown type sends an empty key. For example, ("banner",
     * "click") sends bannerKey with channel "csj" and step "click".
     */
    public void sendPromotoLogResult(String cpsType, String cpsStep, GamePluginCallbackContext callbackContext) {
        String cpsKey = "";
        if (cpsType.equals("video"))                  { cpsKey = videoKey; }
        else if (cpsType.equals("banner"))            { cpsKey = bannerKey; }
        else if (cpsType.equals("splash"))            { cpsKey = splashKey; }
        else if (cpsType.equals("interad"))            { cpsKey = interadKey; }

        GameCpsPromotoPlugin.sendPromotoStepLog("csj", cpsId, cpsGameId, cpsKey, cpsType, cpsStep);
    }

}
