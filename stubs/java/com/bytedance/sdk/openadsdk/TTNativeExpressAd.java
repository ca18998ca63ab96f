// Stand-in for the Pangle ad SDK (no registry serves it): a blank express (banner) ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Rendering always succeeds with an empty view at the slot's express size, unlike the Pangle SDK,
 * which draws real ad content and can call onRenderFail.
 */
public class TTNativeExpressAd {
    private Context mContext;
    private AdSlot mAdSlot;
    private View mView;
    private int mSlideIntervalTime;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setSlideIntervalTime(int intervalTime) {
        mSlideIntervalTime = intervalTime;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    // Renders a blank view at the size the slot asked for, then shows it.
    public void render() {
        ExpressAdInteractionListener listener = mListener;
        if (listener == null || mContext == null) {
            return;
        }
        if (mView == null) {
            mView = new View(mContext);
        }
        float width = mAdSlot != null ? mAdSlot.mExpressViewWidth : 0;
        float height = mAdSlot != null ? mAdSlot.mExpressViewHeight : 0;
        listener.onRenderSuccess(mView, width, height);
        listener.onAdShow(mView, 0);
    }

    public void destroy() {
        mListener = null;
        mView = null;
        mContext = null;
        mAdSlot = null;
    }
}
