/*
 * Stand-in for the Pangle content SDK (not served): init settings. Only the init listener is kept,
 * since DPSdk.init reports to it.
 */
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    final InitListener initListener;

    private DPSdkConfig(Builder builder) {
        initListener = builder.mInitListener;
    }

    public static class Builder {
        private InitListener mInitListener;

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder needInitAppLog(boolean need) {
            return this;
        }

        public Builder initListener(InitListener listener) {
            mInitListener = listener;
            return this;
        }

        public Builder toastController(IDPToastController controller) {
            return this;
        }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }

    public interface InitListener {
        void onInitComplete(boolean isSuccess, String message);
    }
}
