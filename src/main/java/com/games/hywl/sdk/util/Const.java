package com.games.hywl.sdk.util;

/**
 * Server URLs and the switches that the game-center server's open-conf answer sets.
 */
public class Const {

    /**
     * The game-center server; -Dgamecenter.url=http://127.0.0.1:PORT points a run at this machine.
     */
    public static final String SERVER = System.getProperty("gamecenter.url", "https://h5api.gamecenter.example");

    /**
     * Built from SERVER once, when the class loads, so the property must be set before Const is
     * first used.
     */
    public static final String URL_GETCONF_WHEN_OPEN = SERVER + "/conf/getOpenConf";
    public static final String URL_GOTO_APPROVAL = SERVER + "/approval";
    public static final String URL_GOTO_GC = SERVER + "/gotogc";
    public static final String DEFAULT_URL_GC = SERVER + "/gc";
    public static final String urlCpsPromotoStepLog = SERVER + "/log/cpsPromotoStepLog";
    public static final String urlCpsPromotoExposeSplashLog = SERVER + "/log/cpsPromotoSplashLog";
    public static final String urlCpsPromotoReportStepLog = SERVER + "/log/cpsReportStepLog";

    // Until the server answers, its URLs keep the scheme they were given.
    public static boolean isHttps = SERVER.startsWith("https://");
    /**
     * Derived once from isHttps; changing isHttps later does not update it.
     */
    public static String localProtocol = isHttps ? "https://" : "http://";

    /**
     * All switches stay off until the open-conf answer sets them.
     */
    public static boolean isSplash = false;
    public static boolean isDebugLog = false;
    public static boolean isGotoApproval = false;
    public static boolean isSecondGotogc = false;
    public static boolean isThirdLogreport = false;

    public static String shareTitle = "";
    public static String shareDesc = "";
    public static String shareImg = "";
    public static String shareUrl = "";

    /**
     * The ad SDK of each ad type: "csj", "gdt", or anything else for none.
     */
    public static String sdkTypeSplash = "";
    public static String sdkTypeVideo = "";
    public static String sdkTypeBanner = "";

    public static String thirdLogreportAppid = "";
    public static String thirdLogreportAppname = "";
    public static String thirdLogreportAppkey = "";

    public static int splashExposeCount = 0;
}
