/*
 * Base fragment whose view comes from xUtils annotation injection, which inflates the layout
 * declared on the subclass into the given container.
 */
package com.evsavex.bell.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.xutils.x;

public class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(BaseFragment.this, inflater, container);
    }
}
