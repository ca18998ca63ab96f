// Stand-in for the Pangle ad SDK (no registry serves it): an ad slot; only its express size is
// kept, for the blank banner to render at.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float mExpressViewWidth;
    float mExpressViewHeight;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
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
