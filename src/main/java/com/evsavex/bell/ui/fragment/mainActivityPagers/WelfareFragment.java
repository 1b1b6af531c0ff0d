/*
 * Declares a fragment that only inflates the welfare layout and has no logic of its own.
 */
package com.evsavex.bell.ui.fragment.mainActivityPagers;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_welfare)
public class WelfareFragment extends BaseFragment {
}
