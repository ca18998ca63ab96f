/*
 * Gates third-party log reporting and sends signed ad-report logs. The init, resume, pause and log
 * forwarders pass through to GameCpsPromotoCSJReport only when Const.isThirdLogreport is true, so
 * that one flag switches all four. sendReportLog always posts, and it takes its Context from the
 * caller.
 */
package com.games.hywl.sdk.plugin;

import android.content.Context;
import android.os.Build;

import com.games.hywl.MCConfig;
import com.games.hywl.sdk.okhttp.HttpRequest;
import com.games.hywl.sdk.util.Const;
import com.games.hywl.sdk.util.LOG;
import com.games.hywl.sdk.util.MD5Helper;

import java.util.HashMap;
import java.util.Map;

public class GameCpsPromotoReport {

    /**
     * 聚合sdk第三方各渠道log上报初始化
     */
    public static void thirdReportInit(Context context){
        if(Const.isThirdLogreport){
            LOG.i("thirdlog init..");
            GameCpsPromotoCSJReport.thirdReportInit(context);
        }
    }


    /**
     * 聚合sdk第三方各渠道log上报生命周期
     */
    public static void thirdReportOnResume(Context context){
        if(Const.isThirdLogreport){
            LOG.i("thirdlog resume..");
            GameCpsPromotoCSJReport.thirdReportOnResume(context);
        }
    }

    /**
     * 聚合sdk第三方各渠道log上报生命周期
     */
    public static void thirdReportOnPause(Context context){
        if(Const.isThirdLogreport){
            LOG.i("thirdlog pause..");
            GameCpsPromotoCSJReport.thirdReportOnPause(context);
        }
    }


    /**
     * 聚合sdk第三方各渠道log上报
     */
    public static void thirdReportLog(Context context,String url){
        if(Const.isThirdLogreport) {

            // Only a URL containing the enter-game log path is forwarded; other URLs are dropped
            // even when reporting is on.
            if(url.contains("h5api.gamecenter.example/log/enterGameLog")){
                LOG.i("thirdlog register..");
                GameCpsPromotoCSJReport.thirdReportLog(context,url);
            }

        }
    }



    /**
     * Cps投放log
     * @param cpsName cps名称，csj 或 gdt
     */
    public static void sendReportLog(Context context,
                                          String cpsName,//cps名称，csj 或 gdt
                                          String reportAppId,//投放日志的游戏包id
                                          String reportAppName,//投放日志的游戏包名称
                                          String reportStep){//步骤，1：施放前log，2：播放中log，3：播放后log

        LOG.i("sendReportLog  " +cpsName+", "+reportAppId+", "+reportAppName+", "+reportStep);

        // Unlike the plugin's logs, this one carries no user id or open id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", MCConfig.getInstance().getMcAppId());
        params.put("game_id", MCConfig.getInstance().getMcGameId());
        params.put("adid", MCConfig.getInstance().getMcAdid());//渠道来源id
        params.put("cps_name", cpsName);//cps名称，csj 或 gdt
        params.put("report_appid", reportAppId);//投放日志的游戏包id
        params.put("report_appname", reportAppName);//投放日志的游戏包名称
        params.put("report_step", reportStep);//步骤，1：施放前log，2：播放中log，3：播放后log
        params.put("device_brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        params.put("device_release", Build.VERSION.RELEASE);
        params.put("device_serial",Build.SERIAL);
        String signValue = MD5Helper.md5(params, "YOUR_SIGN_KEY");
        params.put("sign", signValue);

        String url = Const.urlCpsPromotoReportStepLog.replaceAll("(http[s]?://)", Const.localProtocol);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", HttpRequest.getUserAgent(context));
        HttpRequest.post(url, headers, params);
    }



}
