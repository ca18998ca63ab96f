// Stand-in for the Pangle ad SDK (no registry serves it): a blank splash that shows and times out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private final Context mContext;
    private View mView;
    private AdInteractionListener mListener;

    TTSplashAd(Context context) {
        mContext = context;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        if (mView == null) {
            mView = new View(mContext);
        }
        return mView;
    }

    // Setting the listener starts the show: onAdShow, then onAdTimeOver.
    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdInteractionListener current = mListener;
                if (current == null) {
                    return;
                }
                current.onAdShow(getSplashView(), 0);
                current.onAdTimeOver();
            }
        });
    }
}
