// Stand-in for the GDT ad SDK (no registry serves it): loads answer with one blank reward video.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Loads always succeed on the main thread and never call onError, unlike the GDT SDK, which
 * fetches the video over the network and can fail.
 */
public class RewardVideoAD {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final RewardVideoADListener mListener;
    private volatile boolean mHasShown;
    private volatile long mExpireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mHasShown = false;
                mExpireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
                if (mListener != null) {
                    mListener.onADLoad();
                    mListener.onVideoCached();
                }
            }
        });
    }

    public boolean hasShown() {
        return mHasShown;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    // Reports at once what a fully watched video reports.
    public void showAD() {
        mHasShown = true;
        if (mListener == null) {
            return;
        }
        mListener.onADShow();
        mListener.onADExpose();
        mListener.onReward();
        mListener.onVideoComplete();
        mListener.onADClose();
    }
}
