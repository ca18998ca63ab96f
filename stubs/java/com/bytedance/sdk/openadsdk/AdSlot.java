// Stand-in for the Pangle ad SDK (no registry serves it): the request settings of one ad slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    boolean mSupportDeepLink;
    int mImageWidth;
    int mImageHeight;
    String mMediaExtra;
    int mOrientation;
    int mAdCount = 1;
    float mExpressViewWidth;
    float mExpressViewHeight;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSlot.mSupportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            mSlot.mMediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewWidth = width;
            mSlot.mExpressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
