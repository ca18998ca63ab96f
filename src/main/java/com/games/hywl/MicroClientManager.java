/*
 * Runs the launcher's startup as a chain of integer-coded tasks dispatched through startTask. Each
 * step schedules the next from its subscriber: init, then fetch remote configuration, then check
 * X5, then load the index URL into MainActivity. Settings flow through shared global state: the
 * MCConfig singleton (filled from the local config and then given a possibly rewritten index URL)
 * and static Const fields (overwritten from the server response). Every state change is pushed to
 * an optional listener.
 */
package com.games.hywl;

import android.text.TextUtils;
import android.util.Log;

import com.games.hywl.sdk.GameSDKAndroid;
import com.games.hywl.sdk.browser.base.GameBaseFactory;
import com.games.hywl.sdk.okhttp.HttpRequest;
import com.games.hywl.sdk.okhttp.HttpReturnData;
import com.games.hywl.sdk.plugin.GameCpsPromotoPlugin;
import com.games.hywl.sdk.util.Const;
import com.games.hywl.sdk.util.LOG;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MicroClientManager {

    //events
    public static final int MICRO_CLIENT_TASK_INIT = 0;
    public static final int MICRO_CLIENT_TASK_REQUEST_OPENCONF = 1;
    public static final int MICRO_CLIENT_TASK_VERIFY_LAST_REQUEST = 2;
    public static final int MICRO_CLIENT_TASK_START_UPDATE_DOWNLOAD = 3;
    public static final int MICRO_CLIENT_TASK_START_XWALK_DOWNLOAD = 4;
    public static final int MICRO_CLIENT_TASK_START_INSTALL = 5;
    public static final int MICRO_CLIENT_TASK_START_GAME_NORMAL = 6;
    public static final int MICRO_CLIENT_TASK_CHECK_X5_ENVIRONMENT_AND_START = 7;
    public static final int MICRO_CLIENT_TASK_START_GAME_X5 = 8;
    public static final int MICRO_CLIENT_TASK_REQUEST_XWALK = 9;
    public static final int MICRO_CLIENT_TASK_PAUSE_DOWNLOAD = 16;
    public static final int MICRO_CLIENT_TASK_DOWNLOAD_BACKGROUND = 17;
    public static final int MICRO_CLIENT_TASK_RESUME_XWALK_DOWNLOAD = 18;
    public static final int MICRO_CLIENT_TASK_START_GAME_XWALK = 19;

    // states
    public static final int MICRO_CLIENT_STATE_IDLE = 0;
    public static final int MICRO_CLIENT_STATE_INIT = 1;
    public static final int MICRO_CLIENT_STATE_REQUEST_UPDATE = 2;
    public static final int MICRO_CLIENT_STATE_UPDATE_DOWNLOAD = 3;
    public static final int MICRO_CLIENT_STATE_INSTALL = 4;
    public static final int MICRO_CLIENT_STATE_OPEN_GAME = 5;
    public static final int MICRO_CLIENT_STATE_CHECK_LOCAL = 6;
    public static final int MICRO_CLIENT_STATE_REQUEST_XWALK_DOWNLOAD = 7;
    public static final int MICRO_CLIENT_STATE_XWALK_DOWNLOAD = 8;

    //use type
    public static final int MICRO_CLIENT_TYPE_USE_NORMAL = 1;
    /**
     * Use types pick the web view core in startGameImmediatelyWithUrl; they share the values 1 to
     * 3 with the open game types below, so the default MICRO_CLIENT_TYPE_USE_NORMAL returned by
     * getOpenGameTypeFromConfig equals OPEN_GAME_TYPE_NORMAL.
     */
    public static final int MICRO_CLIENT_TYPE_USE_X5 = 2;
    public static final int MICRO_CLIENT_TYPE_USE_XWALK = 3;

    //open game type
    public static final int OPEN_GAME_TYPE_NORMAL = 1;
    public static final int OPEN_GAME_TYPE_X5 = 2;
    public static final int OPEN_GAME_TYPE_XWALK = 3;


    /**
     * Carries an action code for startTask; only the action is read by this class.
     */
    public static class Task{

        private int taskAction;
        private Object taskData;

        private String taskStrData;

        public Task(int taskAction){
            this(taskAction,null);
        }

        public Task(int taskAction,Object taskData){
            this(taskAction,taskData,null);
        }

        public Task(int taskAction,Object taskData,String taskStrData) {
            this.taskAction = taskAction;
            this.taskData = taskData;
            this.taskStrData = taskStrData;
        }

        public int getTaskAction() {
            return taskAction;
        }
    }

    /**
     * This class itself only ever sets INIT, CHECK_LOCAL and OPEN_GAME.
     */
    private int mCurrentState = MICRO_CLIENT_STATE_IDLE;
    private MainActivity mContext;
    private MicroClientStatusChangeListener mMicroClientStatusChangeListener;

    /**
     * Written by the calling thread in initX5 and read inside the timer callback on another
     * thread, hence volatile.
     */
    private volatile boolean isX5Ready = false;

    public MicroClientManager(MainActivity context) {
        mContext = context;
    }

    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener microClientStatusChangeListener){
        mMicroClientStatusChangeListener = microClientStatusChangeListener;
    }

    /**
     * Entry point; everything after this is triggered from inside the chained subscribers.
     */
    public void startMicroClient(){
        startTask(new Task(MICRO_CLIENT_TASK_INIT));
    }

    /**
     * Only five action codes have a branch; any other code, such as
     * MICRO_CLIENT_TASK_START_XWALK_DOWNLOAD, does nothing.
     */
    public void startTask(Task task){
        if(task.getTaskAction() == MICRO_CLIENT_TASK_INIT){
            // 初始化
            taskInit();
        }else if(task.getTaskAction() == MICRO_CLIENT_TASK_START_GAME_NORMAL){
            //直接使用老容器模式打开游戏
            changeCurrentState(MICRO_CLIENT_STATE_OPEN_GAME);
        }else if(task.getTaskAction() == MICRO_CLIENT_TASK_REQUEST_OPENCONF){
            taskResetApproval();
        }else if(task.getTaskAction() == MICRO_CLIENT_TASK_CHECK_X5_ENVIRONMENT_AND_START){
            taskCheckX5();
        }else if(task.getTaskAction() == MICRO_CLIENT_TASK_START_GAME_X5){
            changeCurrentState(MICRO_CLIENT_STATE_OPEN_GAME);
            // Reached on the main thread from taskCheckX5, so the URL load happens there after the
            // server step may have rewritten the index URL.
            startGameImmediatelyWithUrl(MICRO_CLIENT_TYPE_USE_X5,MCConfig.getInstance().getMcIndexUrl());
        }
    }


    /**
     * 初始化
     */
    private void taskInit(){

        //初始化X5
        isX5EnvironmentReady();

        //解析配置文件
        initMCConfig()
            .map(new Func1<MCConfig, Integer>() {
                // initMCConfig does its work before returning, and map and doOnNext run on the
                // calling thread, so INIT is reported there; only the final subscriber moves to
                // the io thread.
                @Override
                public Integer call(MCConfig mcConfig) {
                    return getOpenGameTypeFromConfig(mcConfig);
                }
            })
            .doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    changeCurrentState(MICRO_CLIENT_STATE_INIT);
                }
            })
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer coreType) {
                    // Example: core type "x5" gives 2 and continues to the config request, while
                    // "xwalk" or any other unknown string gives 3 and the chain stops after INIT.
                    if(coreType == OPEN_GAME_TYPE_NORMAL || coreType == OPEN_GAME_TYPE_X5){
                        //判断状态
                        startTask(new Task(MICRO_CLIENT_TASK_REQUEST_OPENCONF));
                    }
                }
            });
    }

    /**
     * 请求配置信息
     */
    private void taskResetApproval(){
        //请求配置信息
        resetApproval()
            .map(new Func1<Boolean, Integer>() {
                @Override
                public Integer call(Boolean aBoolean) {
                    // The Boolean is discarded; since resetApproval always emits true, the X5
                    // check runs whether or not the server call succeeded.
                    return 1;
                }
            })
            .observeOn(Schedulers.io())
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    // Runs on the io thread because the HTTP call in resetApproval blocks;
                    // resetApproval executes when it is called, before this chain is even
                    // subscribed.
                    startTask(new Task(MICRO_CLIENT_TASK_CHECK_X5_ENVIRONMENT_AND_START));
                }
            });
    }


    /**
     * 下载配置文件
     * 重置安全上传标志
     */
    private Observable<Boolean> resetApproval() {
        // Synchronous POST of the app, game and ad ids; the Observable is built only after the
        // request has finished or failed.
        String appId = MCConfig.getInstance().getMcAppId();
        String adid = MCConfig.getInstance().getMcAdid();
        String gameId = MCConfig.getInstance().getMcGameId();
        HashMap<String, String> opt = new HashMap<>();
        opt.put("app_id", appId);
        opt.put("game_id", gameId);
        opt.put("adid", adid);
        opt.put("cps_name", "csj_gdt");
        String url = Const.URL_GETCONF_WHEN_OPEN.replaceAll("(http[s]?://)", Const.localProtocol);
        RequestBody body = HttpRequest.getBody(opt);
        Request request = HttpRequest.requestBuilder
                .url(url)
                .post(body)
                .build();
        try {
            Response response = HttpRequest.okHttpClient.newCall(request).execute();
            String res = response.body().string();
            LOG.i("url " + url + ",body " + opt.toString() + ", res.." + res);
            HttpReturnData data = new Gson().fromJson(res, HttpReturnData.class);
            // Only code 0 applies the response; on any other code, or if the body is empty and
            // Gson returns null, the index URL is left untouched.
            if(data != null && data.code == 0) {
                //保存配置信息
                setConstConf(data.data);
                GameCpsPromotoPlugin.clientConf = data.data;
                String indexUrl = MCConfig.getInstance().getMcIndexUrl();
                // setConstConf must run first so these flags and localProtocol come from this
                // response; approval takes priority, so the gc rewrite happens only when approval
                // is off.
                if (Const.isGotoApproval) {
                    String go = indexUrl;
                    indexUrl = Const.URL_GOTO_APPROVAL + "?go=" + go;
                } else if (Const.isSecondGotogc) {
                    String go = indexUrl;
                    indexUrl = Const.URL_GOTO_GC + "?index=" + go + "&gc=" + Const.DEFAULT_URL_GC + "/" + appId ;
                }
                // This also rewrites the scheme of the original URL embedded in the go or index
                // parameter, since replaceAll matches every occurrence.
                indexUrl = indexUrl.replaceAll("(http[s]?://)", Const.localProtocol);
                MCConfig.getInstance().setMcIndexUrl(indexUrl);
            }else{
                Log.i("hywlapk","error."+(data == null ? res : data.msg));
            }
        } catch (IOException | JsonParseException e) {
            // Network and JSON failures are only printed; the method still emits true below.
            e.printStackTrace();
        }
        return Observable.just(true);
    }

    /**
     * Copies server switches into static Const fields; getBoolean, getInt and getString throw on a
     * missing or mistyped key, which stops the assignments at that key, so fields above it keep
     * new values and those below keep old ones.
     */
    private void setConstConf(JsonElement data) {
        try {
            JSONObject o = new JSONObject(data.toString());
            Const.isHttps = o.getBoolean("is_https");
            // Set right after is_https so the URL rewriting in resetApproval uses the fetched
            // protocol.
            Const.localProtocol = Const.isHttps ? "https://" : "http://";
            Const.isSplash = o.getInt("is_promoto_splash") == 1;
            Const.isDebugLog = o.getInt("is_debuglog") == 1;
            Const.isGotoApproval = o.getInt("is_gotoapproval") == 1;
            Const.isSecondGotogc = o.getInt("is_second_gotogc") == 1;
            Const.shareTitle = o.getString("share_title");
            Const.shareDesc = o.getString("share_desc");
            Const.shareImg = o.getString("share_img");
            Const.shareUrl = o.getString("share_url");
            Const.sdkTypeSplash = o.getString("splash_sdktype");
            Const.sdkTypeVideo = o.getString("video_sdktype");
            Const.sdkTypeBanner = o.getString("banner_sdktype");
            Const.isThirdLogreport = o.getInt("is_third_logreport") == 1;
            Const.thirdLogreportAppid = o.getString("third_logreport_appid");
            Const.thirdLogreportAppname = o.getString("third_logreport_appname");
            Const.thirdLogreportAppkey = o.getString("third_logreport_appkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single emitted Task is delivered on the main thread, where state becomes CHECK_LOCAL and
     * the task is dispatched.
     */
    private void taskCheckX5(){
        //检测X5环境,启动对应的任务
        isX5EnvironmentReady()
                .flatMap(new Func1<Boolean, Observable<Task>>() {
                    @Override
                    public Observable<Task> call(Boolean aBoolean) {
                        // 处理 X5 Result
                        return handleX5EnvironmentResult(aBoolean);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Task>() {
                    @Override
                    public void call(Task task) {
                        changeCurrentState(MICRO_CLIENT_STATE_CHECK_LOCAL);
                        startTask(task);
                    }
                });
    }

    /**
     * 初始化微客户端配置
     */
    public Observable<MCConfig> initMCConfig(){

        //初始化 config
        MCConfigXmlParser mcConfigXmlParser = new MCConfigXmlParser();
        // The parser is run with the activity before any MCConfig getter is read, so the values
        // below reflect the local config.
        mcConfigXmlParser.parse(mContext);

        MCConfig mcConfig = MCConfig.getInstance();

        //初始化WX config
        MCConfig.MCShareItem wx_item = MCConfig.getInstance().getShareItem("wx");
        // WeChat is registered only when a share item with key "wx" exists.
        if(wx_item != null){
            GameSDKAndroid.initWX(wx_item.getId(), wx_item.getKey());
        }

        //初始化
        GameSDKAndroid.setMicroClientInfo(
                MCConfig.getInstance().getMcAppId(),
                MCConfig.getInstance().getMcGameId(),
                MCConfig.getInstance().getMcAdid(),
                MCConfig.getInstance().getMcName(),
                MCConfig.getInstance().getMcCoreType()
        );

        // Wraps an already-filled value, so callers such as checkConfigOK get the side effects
        // even if they never subscribe.
        return Observable.just(mcConfig);
    }

    /**
     * 获取BaseGameType
     */
    public Integer getOpenGameTypeFromConfig(MCConfig mcConfig){
        // Null config or an empty core type falls back to 1, the normal WebView path.
        int result = MICRO_CLIENT_TYPE_USE_NORMAL;
        if(mcConfig == null){
            return result;
        }

        String coreType = mcConfig.getMcCoreType();
        if(TextUtils.isEmpty(coreType)){
            return result;
        }

        // Comparison is case-sensitive: "X5" or "WebView" fall into the final branch and yield the
        // XWalk type.
        if(coreType.equals("webview")){
            //普通游戏
            result = OPEN_GAME_TYPE_NORMAL;

        }else if(coreType.equals("x5")){
            //X5游戏
            result = OPEN_GAME_TYPE_X5;
        }
        else{
            //XWalk游戏
            result = OPEN_GAME_TYPE_XWALK;
        }
        return result;
    }


    /**
     * The listener is invoked synchronously on whatever thread calls this, which is the startup
     * thread for INIT and the main thread for CHECK_LOCAL and OPEN_GAME.
     */
    public void changeCurrentState(int newState){
        mCurrentState = newState;
        if(mMicroClientStatusChangeListener != null){
            mMicroClientStatusChangeListener.onMicroClientStatusChange(newState);
        }
    }


    private void startGameImmediatelyWithUrl(int useType,String url){
        // Re-runs config setup if the SDK has no game id; a use type other than NORMAL or X5 loads
        // nothing.
        checkConfigOK();
        if(useType == MICRO_CLIENT_TYPE_USE_NORMAL){
            mContext.loadUrl(url,GameBaseFactory.HGameCoreType.SYSTEM_WEB_VIEW);
        }else if(useType == MICRO_CLIENT_TYPE_USE_X5){
            mContext.loadUrl(url, GameBaseFactory.HGameCoreType.X5_WEB_VIEW);
        }
    }

    /**
     * 检测配置文件是否有效
     */
    public void checkConfigOK() {
        // An empty or null game id in the SDK triggers the full config setup again.
        if (TextUtils.isEmpty(GameSDKAndroid.gethGameMicroClientGameId())) {
            initMCConfig();
        }
    }

    /**
     * X5是否已经加载完毕
     * @return Observable
     */
    public Observable<Boolean> isX5EnvironmentReady(){

        // Sets the flag before the timer is built, so the value read in the first tick is true.
        initX5();

        // Emits tick 0 at once and then once per second; take(1) keeps only the first tick and
        // last() emits it on completion, so one value comes out and the periodic timer is stopped.
        return Observable.timer(0, 1000, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long second) {
                        Log.e("TEST","time "+second+":"+System.currentTimeMillis());
                        return isX5Ready;
                    }
                })
                .take(1)
                .last();
    }

    /**
     * 初始化X5
     * @return Observable
     */
    private Observable<Boolean> initX5(){
        // Callers ignore the returned Observable; the assignment is the only effect.
        isX5Ready = true;
        return Observable.just(true);
    }

    /**
     * X5检测结果
     */
    public Observable<Task> handleX5EnvironmentResult(Boolean isReady){
        // True leads to loading the URL in the X5 core; false leads to START_GAME_NORMAL, which in
        // startTask only sets OPEN_GAME without loading any URL.
        if(isReady){
            //启动X5
            return Observable.just(new Task(MICRO_CLIENT_TASK_START_GAME_X5));
        }else{
            //启动免X5
            return Observable.just(new Task(MICRO_CLIENT_TASK_START_GAME_NORMAL));
        }
    }

    /**
     * Receives the MICRO_CLIENT_STATE values passed to changeCurrentState.
     */
    public interface MicroClientStatusChangeListener{
        void onMicroClientStatusChange(int newStatus);
    }
}
