/*
 * Stand-in for the Pangle ad SDK (not served): an ad request. Only the express view size is kept,
 * because a rendered placeholder reports it back.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final float expressViewWidth;
    final float expressViewHeight;

    private AdSlot(Builder builder) {
        expressViewWidth = builder.mExpressViewWidth;
        expressViewHeight = builder.mExpressViewHeight;
    }

    public static class Builder {
        private float mExpressViewWidth;
        private float mExpressViewHeight;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mExpressViewWidth = width;
            mExpressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
