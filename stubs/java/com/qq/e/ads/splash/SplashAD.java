// Stand-in for the GDT ad SDK (no registry serves it): a blank splash that shows and ends at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private final Activity mActivity;
    private final SplashADListener mListener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
            SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mListener = listener;
    }

    // Nothing to fetch ahead: the blank ad is always ready.
    public void preLoad() {
    }

    public void fetchAndShowIn(ViewGroup container) {
        container.addView(new View(mActivity));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onADPresent();
                mListener.onADExposure();
                mListener.onADTick(0);
                mListener.onADDismissed();
            }
        });
    }

    // A blank ad has no click URL.
    public Map<String, String> getExt() {
        return new HashMap<String, String>();
    }
}
