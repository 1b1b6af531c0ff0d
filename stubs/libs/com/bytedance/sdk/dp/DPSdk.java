/*
 * Stand-in for the Pangle content (short video) SDK (not served): no content service is reached.
 * init reports success to the init listener on the main looper, and every widget is an empty
 * androidx Fragment; the draw page reports its video playing once it is shown.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class DPSdk {
    private static final IDPWidgetFactory sFactory = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            DrawFragment fragment = new DrawFragment();
            fragment.mListener = params.mListener;
            return new PlaceholderWidget(fragment);
        }

        @Override
        public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
            return new PlaceholderWidget(new Fragment());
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

    /** The draw page: its first video starts when the page is shown. */
    public static class DrawFragment extends Fragment {
        private IDPDrawListener mListener;

        @Override
        public void onResume() {
            super.onResume();
            if (getUserVisibleHint()) mListener.onDPVideoPlay(new HashMap<>());
        }
    }

    private static class PlaceholderWidget implements IDPWidget {
        private final Fragment mFragment;

        PlaceholderWidget(Fragment fragment) {
            mFragment = fragment;
        }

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
