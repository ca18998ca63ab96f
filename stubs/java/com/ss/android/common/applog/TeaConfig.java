// Stand-in for the third-party report SDK (no registry serves it): the values given to TeaAgent.init.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    private final Context mContext;
    private final String mAppName;
    private final String mChannel;
    private final int mAid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        mContext = context;
        mAppName = appName;
        mChannel = channel;
        mAid = aid;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getAid() {
        return mAid;
    }
}
