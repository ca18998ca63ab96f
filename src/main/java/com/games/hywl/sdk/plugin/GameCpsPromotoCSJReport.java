/*
 * Starts the TeaAgent app-log library with the id and name from Const, then forwards lifecycle and
 * registration events to it. Each event is mirrored through GameCpsPromotoReport.sendReportLog
 * under the tag "csj" with a step name.
 */
package com.games.hywl.sdk.plugin;

import android.content.Context;

import com.games.hywl.MCConfig;
import com.games.hywl.sdk.util.Const;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

/**
 * pangle sdk.
 *
 */
public class GameCpsPromotoCSJReport {
    public static void thirdReportInit(Context context) {
        // The configured id must be a decimal integer string, or parseInt throws before TeaAgent
        // is set up. This should run before the resume and pause hooks.
        int thirdAppId = Integer.parseInt(Const.thirdLogreportAppid);

        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(Const.thirdLogreportAppname)
                .setChannel(MCConfig.getInstance().getMcAppId())
                .setAid(thirdAppId)
                .createTeaConfig());

        GameCpsPromotoReport.sendReportLog(context, "csj", Const.thirdLogreportAppid, Const.thirdLogreportAppname, "init");
    }

    public static void thirdReportOnResume(Context context) {
        TeaAgent.onResume(context);

        GameCpsPromotoReport.sendReportLog(context, "csj", Const.thirdLogreportAppid, Const.thirdLogreportAppname, "resume");
    }

    public static void thirdReportOnPause(Context context) {
        TeaAgent.onPause(context);

        GameCpsPromotoReport.sendReportLog(context, "csj", Const.thirdLogreportAppid, Const.thirdLogreportAppname, "pause");
    }

    public static void thirdReportLog(Context context, String url) {
        // Records a registration through the "mobile" method with success set to true, then
        // reports the "register" step.
        EventUtils.setRegister("mobile", true);

        GameCpsPromotoReport.sendReportLog(context, "csj", Const.thirdLogreportAppid, Const.thirdLogreportAppname, "register");
    }
}
