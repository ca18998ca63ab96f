// Stand-in for the Pangle ad SDK (no registry serves it): a blank reward video, watched to the end.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    // Reports at once what a fully watched video reports.
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener listener = mListener;
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onRewardVerify(true, 1, "reward");
        listener.onVideoComplete();
        listener.onAdClose();
    }
}
