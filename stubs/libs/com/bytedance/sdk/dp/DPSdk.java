/*
 * Stand-in for the Pangle content (short video) SDK (not served): no content service is reached.
 * init reports success to the init listener on the main looper, and every widget is an empty
 * androidx Fragment.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public final class DPSdk {
    private static final IDPWidgetFactory sFactory = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return new PlaceholderWidget();
        }

        @Override
        public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
            return new PlaceholderWidget();
        }
    };

    private DPSdk() {
    }

    public static void init(Context context, String settingsName, DPSdkConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> config.initListener.onInitComplete(true, ""));
    }

    public static IDPWidgetFactory factory() {
        return sFactory;
    }

    private static class PlaceholderWidget implements IDPWidget {
        private final Fragment mFragment = new Fragment();

        @Override
        public Fragment getFragment() {
            return mFragment;
        }

        @Override
        public void backRefresh() {
        }

        @Override
        public void destroy() {
        }
    }
}
