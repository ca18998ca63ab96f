/*
 * Bridges the game's script layer to two ad back-ends, "csj" and "gdt", picking one for each ad
 * kind (splash, video, banner) from the Const.sdkType* strings. pluginInitialize registers the
 * action names, keeps the host activity in a static field and builds both helper objects. execute
 * then posts most actions onto the Handler, so the helpers run on that handler's thread. A
 * cpsPromotoGcInit call tears down every ad and reloads the per-game settings from the static
 * clientConf before the helpers are initialised again. The static activity and user fields are
 * shared with the two static log senders, which sign their parameters and post them.
 */
package com.games.hywl.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.games.hywl.MCConfig;
import com.games.hywl.sdk.okhttp.HttpRequest;
import com.games.hywl.sdk.plugin.core.GamePlugin;
import com.games.hywl.sdk.plugin.core.GamePluginCallbackContext;
import com.games.hywl.sdk.plugin.core.GamePluginResult;
import com.games.hywl.sdk.util.Const;
import com.games.hywl.sdk.util.LOG;
import com.games.hywl.sdk.util.MD5Helper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCpsPromotoPlugin extends GamePlugin{
    /**
     * Built when the plugin object is created, so posted actions run on that thread's looper;
     * onDestroy empties its queue.
     */
    private Handler handler = new Handler();
    /**
     * Static so the static log senders can reach it for the User-Agent; it stays null until
     * pluginInitialize runs.
     */
    public static Activity activity;
    /**
     * Overwritten on every execute call, so it always refers to the most recent caller.
     */
    public static GamePluginCallbackContext callbackContext;

    /**
     * Empty until cpsPromotoSetUser runs; sent with every splash log and step log.
     */
    public static String userId = "";//用户ID
    public static String openId = "";//openId
    public static String nowGameId = "";//当前游戏包ID

    /**
     * Must be set before cpsPromotoGcInit runs, because requestGamecenterConf calls toString on it
     * without a null check.
     */
    public static JsonElement clientConf = null;//游戏配置表
    /**
     * Filled from clientConf's "csj" and "gdt" keys each time the game config is reloaded.
     */
    public static String clientConfCSJ;//游戏配置表
    public static String clientConfGDT;//游戏配置表

    private GameCpsPromotoCSJ gameCpsPromotoCSJ;
    private GameCpsPromotoGDT gameCpsPromotoGDT;

    @Override
    public void pluginInitialize() {

        // These strings must match the branches in execute, so renaming one side means renaming
        // the other.
        ArrayList<String> list = new ArrayList<String>();
        list.add("cpsPromotoVideoExpose");
        list.add("cpsPromotoBannerExpose");
        list.add("cpsPromotoBannerClose");
        list.add("cpsPromotoSplashExpose");
        list.add("cpsPromotoGcInit");
        list.add("cpsPromotoSetUser");
        GamePluginConfig.registerAction("CpsPromoto", list);

        activity = mActivityInterface.getActivity();

        // Lets the activity show over the lock screen and turn the screen on when it comes to the
        // front.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Both helpers are always built, whatever the sdkType settings, because reload and destroy
        // calls go to both of them.
        gameCpsPromotoCSJ = new GameCpsPromotoCSJ(activity);
        gameCpsPromotoGDT = new GameCpsPromotoGDT(activity);

        // Only the views are prepared here; the ads themselves load after promotoGcInit supplies a
        // game id.
        initCpsPromotoSplashView();
        initCpsPromotoBannerView();
    }

    private void initCpsPromotoSplashView() {
        // Only "csj" and "gdt" are handled; any other value leaves the splash view uninitialised,
        // and the same holds for every dispatch below.
        if(Const.sdkTypeSplash.equals("csj")){
            gameCpsPromotoCSJ.initCpsPromotoSplashView();
        }else if(Const.sdkTypeSplash.equals("gdt")){
            gameCpsPromotoGDT.initCpsPromotoSplashView();
        }
    }

    private void initCpsPromotoBannerView() {
        if(Const.sdkTypeBanner.equals("csj")){
            gameCpsPromotoCSJ.initCpsPromotoBannerView();
        }else if(Const.sdkTypeBanner.equals("gdt")){
            gameCpsPromotoGDT.initCpsPromotoBannerView();
        }
    }

    private void requestGamecenterConf(String currentGameId) {

        try {
            // Converts the Gson element to org.json through its JSON text. getString throws
            // JSONException when either key is missing, which skips both helper requests.
            JSONObject json = new JSONObject(clientConf.toString());
            clientConfCSJ = json.getString("csj");
            clientConfGDT = json.getString("gdt");

            gameCpsPromotoCSJ.requestGamecenterConf(currentGameId);
            gameCpsPromotoGDT.requestGamecenterConf(currentGameId);

        } catch (JSONException e) {
            e.printStackTrace();
            LOG.i("get conf error. corret it.");
        }

        // Outside the try, so the ads are initialised after either success or failure of the
        // config parse.
        initCpsPromotoArgs(currentGameId);
    }

    /**
     * 初始化Cps投放参数
     */
    private void initCpsPromotoArgs(String currentGameId) {
        // Both helpers get the game id, but only the helper chosen for each ad kind loads that
        // kind.
        gameCpsPromotoCSJ.initCpsPromotoArgs(currentGameId);
        gameCpsPromotoGDT.initCpsPromotoArgs(currentGameId);

        // Splash loads only when Const.isSplash is true; video and banner have no such switch.
        if(Const.isSplash&&Const.sdkTypeSplash.equals("csj")){
            gameCpsPromotoCSJ.initCpsPromotoSplash(currentGameId);
        }else if(Const.isSplash&&Const.sdkTypeSplash.equals("gdt")){
            gameCpsPromotoGDT.initCpsPromotoSplash(currentGameId);
        }

        if(Const.sdkTypeVideo.equals("csj")){
            gameCpsPromotoCSJ.initCpsPromotoVideo();
        }else if(Const.sdkTypeVideo.equals("gdt")){
            gameCpsPromotoGDT.initCpsPromotoVideo();
        }

        if(Const.sdkTypeBanner.equals("csj")){
            gameCpsPromotoCSJ.initCpsPromotoBanner();
        }else if(Const.sdkTypeBanner.equals("gdt")){
            gameCpsPromotoGDT.initCpsPromotoBanner();
        }
    }

    private void destroyCpsPromotoSplash() {
        gameCpsPromotoCSJ.destroyCpsPromotoSplash();
        gameCpsPromotoGDT.destroyCpsPromotoSplash();
    }

    private void destroyCpsPromotoVideo() {
        gameCpsPromotoCSJ.destroyCpsPromotoVideo();
        gameCpsPromotoGDT.destroyCpsPromotoVideo();
    }

    private void destroyCpsPromotoBanner() {
        gameCpsPromotoCSJ.destroyCpsPromotoBanner();
        gameCpsPromotoGDT.destroyCpsPromotoBanner();
    }

    @Override
    public boolean execute(final String action, final String args, final GamePluginCallbackContext callbackContext) throws JSONException {
        // Each posted runnable keeps its own captured context, even after this static is replaced
        // by a later call.
        GameCpsPromotoPlugin.callbackContext = callbackContext;

        LOG.i("exec start "+action);

        boolean isValidAction = true;

        // Every branch except cpsPromotoSetUser is posted, so execute returns true before the work
        // runs. User info is stored at once on the calling thread.
        if (action.equals("cpsPromotoVideoExpose")) {//视频广告
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoVideoExpose(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoBannerExpose")) {//Banner展示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoBannerExpose(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoBannerClose")) {//Banner关闭
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoBannerClose(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoInterstitialAdExpose")) {//插屏广告
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoInterstitialAdExpose(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoSplashExpose")) {//开屏广告
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoSplashExpose(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoGcInit")) {//初始化游戏开屏conf
            handler.post(new Runnable() {
                @Override
                public void run() {
                    promotoGcInit(args,callbackContext);
                }
            });
        } else if (action.equals("cpsPromotoSetUser")) {//设置用户信息
            promotoSetUser(args);
        }
        else {
            // Unknown actions fall back to the base class, whose answer becomes the return value.
            isValidAction = super.execute(action, args, callbackContext);
        }
        return isValidAction;
    }


    @Override
    public Object onPostResult(String action, GamePluginResult pluginResult) {
        return super.onPostResult(action,pluginResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
    }

    @Override
    public void onDestroy() {
        // Destroys both helpers' ads, then drops any posted actions that have not run yet.
        destroyCpsPromotoSplash();
        destroyCpsPromotoVideo();
        destroyCpsPromotoBanner();
        handler.removeCallbacksAndMessages(null);
    }



    /**
     * Cps投放激励视频
     */
    private void promotoVideoExpose(String type,GamePluginCallbackContext callbackContext){

        if(Const.sdkTypeVideo.equals("csj")){
            gameCpsPromotoCSJ.promotoVideoExpose(type,callbackContext);
        }else if(Const.sdkTypeVideo.equals("gdt")){
            gameCpsPromotoGDT.promotoVideoExpose(type,callbackContext);
        }

    }

    /**
     * Banner广告展示
     */
    private void promotoBannerExpose(String type,GamePluginCallbackContext callbackContext){

        if(Const.sdkTypeBanner.equals("csj")){
            gameCpsPromotoCSJ.promotoBannerExpose(type,callbackContext);
        }else if(Const.sdkTypeBanner.equals("gdt")){
            gameCpsPromotoGDT.promotoBannerExpose(type,callbackContext);
        }

    }

    /**
     * Banner广告关闭
     */
    private void promotoBannerClose(String type,GamePluginCallbackContext callbackContext){

        if(Const.sdkTypeBanner.equals("csj")){
            gameCpsPromotoCSJ.promotoBannerClose(type,callbackContext);
        }else if(Const.sdkTypeBanner.equals("gdt")){
            gameCpsPromotoGDT.promotoBannerClose(type,callbackContext);
        }

    }

    /**
     * 插屏广告
     */
    private void promotoInterstitialAdExpose(String type,GamePluginCallbackContext callbackContext){

        // Reports success at once through the named script callback; no helper is called.
        callbackContext.setCallbackName("hdJsConn.jsPromotoInterstitialAdExpose");//参数回调名称
        GamePluginResult successResult = new GamePluginResult(GamePluginResult.Status.SUCCESS, "success", "interad close succ");
        callbackContext.sendPluginResult(successResult);

    }

    /**
     * 开屏广告
     */
    private void promotoSplashExpose(String type,GamePluginCallbackContext callbackContext){

        if(Const.sdkTypeSplash.equals("csj")){
            gameCpsPromotoCSJ.promotoSplashExpose(type,callbackContext);
        }else if(Const.sdkTypeSplash.equals("gdt")){
            gameCpsPromotoGDT.promotoSplashExpose(type,callbackContext);
        }

    }

    /**
     * The whole args string is taken as the game id. Old ads are destroyed before the config is
     * reloaded, so initialisation starts from empty helpers.
     */
    private void promotoGcInit(String currentGameId,GamePluginCallbackContext callbackContext) {
        nowGameId = currentGameId;
        destroyCpsPromotoSplash();
        destroyCpsPromotoVideo();
        destroyCpsPromotoBanner();
        requestGamecenterConf(currentGameId);
    }

    /**
     * 设置用户登录信息
     */
    private void promotoSetUser(String argsJson){
        // Expects a JSON object with user_id and open_id. A missing key makes get return null and
        // getAsString throw, which can leave userId updated while openId is not. Malformed JSON
        // throws from parse.
        JsonParser parser = new JsonParser();
        JsonObject argsObject = parser.parse(argsJson).getAsJsonObject();
        userId = argsObject.get("user_id").getAsString();
        openId = argsObject.get("open_id").getAsString();
    }



    /**
     * Cps投放开屏广告log
     */
    public static void sendPromotoSplashLog(String splashKey){

        // Incremented before the params are built, so the first splash log sends count 1.
        Const.splashExposeCount++;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", MCConfig.getInstance().getMcAppId());
        params.put("game_id", MCConfig.getInstance().getMcGameId());
        params.put("adid", MCConfig.getInstance().getMcAdid());//渠道来源id
        params.put("wx_promoto_id", splashKey);//完成投放id
        params.put("wx_promoto_type", "4");//投放广告类型，4：开屏
        params.put("count", String.valueOf(Const.splashExposeCount));//广告加载次数
        params.put("is_finish", "1");//是否关闭，0：没有，1：有
        params.put("user_id", userId);
        params.put("open_id", openId);
        // The signature covers every field put so far; sign is added afterwards, so it is not part
        // of its own input.
        String signValue = MD5Helper.md5(params, "YOUR_SIGN_KEY");
        params.put("sign", signValue);

        String url = Const.urlCpsPromotoExposeSplashLog.replaceAll("(http[s]?://)", Const.localProtocol);

        Map<String, String> headers = new HashMap<String, String>();
        // Reads the static activity, so calling this before pluginInitialize fails.
        headers.put("User-Agent", HttpRequest.getUserAgent(activity.getApplicationContext()));
        HttpRequest.post(url, headers, params);

    }

    /**
     * Cps投放log
     * @param cpsName cps名称，csj 或 gdt
     * @param cpsId 投放渠道的修改配置id
     * @param cpsGameId 投放日志的游戏包id
     * @param cpsKey 投放广告类型唯一id
     * @param cpsType 投放广告类型，1：激励视频，2：条幅，3：插屏，4：开屏，5：banner
     * @param cpsStep 步骤，1，聚合sdk初始化，2：请求对应广告类型配置，3：请求投放广告，4：加载投放广告数（可能为0），5，接收到广告实体，6：接收广告回调
     */
    public static void sendPromotoStepLog(String cpsName,//cps名称，csj 或 gdt
                                          String cpsId,//投放渠道的修改配置id
                                          String cpsGameId,//投放日志的游戏包id
                                          String cpsKey,//投放广告类型唯一id
                                          String cpsType,//投放广告类型，1：激励视频，2：条幅，3：插屏，4：开屏，5：banner
                                          String cpsStep){//步骤，1，聚合sdk初始化，2：请求对应广告类型配置，3：请求投放广告，4：加载投放广告数（可能为0），5，接收到广告实体，6：接收广告回调

        // Unlike the splash log, this keeps no counter; each call posts one step record built from
        // its six arguments.
        LOG.i("sendPromotoStepLog "+cpsName+", "+cpsType+", "+cpsStep);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", MCConfig.getInstance().getMcAppId());
        params.put("game_id", MCConfig.getInstance().getMcGameId());
        params.put("adid", MCConfig.getInstance().getMcAdid());//渠道来源id
        params.put("cps_name", cpsName);//cps名称，csj 或 gdt
        params.put("cps_id", cpsId);//投放渠道的修改配置id
        params.put("cps_gameid", cpsGameId);//投放日志的游戏包id
        params.put("cps_key", cpsKey);//投放广告类型唯一id
        params.put("cps_type", cpsType);//投放广告类型，1：激励视频，2：条幅，3：插屏，4：开屏，5：banner
        params.put("cps_step", cpsStep);//步骤，1，聚合sdk初始化，2：请求对应广告类型配置，3：请求投放广告，4：加载投放广告数（可能为0），5，接收到广告实体，6：接收广告回调
        // A fixed version string, sent with every step log.
        params.put("cps_version", "1.0.0");//版本号
        params.put("device_brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        params.put("device_release", Build.VERSION.RELEASE);
        params.put("device_serial",Build.SERIAL);
        params.put("user_id", userId);
        params.put("open_id", openId);
        // Signed over all fields above, including device and user data; sign is added last, as in
        // the splash log.
        String signValue = MD5Helper.md5(params, "YOUR_SIGN_KEY");
        params.put("sign", signValue);

        // Same protocol swap as the splash log, applied to the step-log URL.
        String url = Const.urlCpsPromotoStepLog.replaceAll("(http[s]?://)", Const.localProtocol);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", HttpRequest.getUserAgent(activity.getApplicationContext()));
        HttpRequest.post(url, headers, params);
    }


}
