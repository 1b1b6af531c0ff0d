/*
 * Stand-in for the Pangle content SDK (not served): a content widget shown through its Fragment.
 */
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void backRefresh();

    void destroy();
}
