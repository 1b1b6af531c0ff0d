/*
 * Empty activity that adds nothing to BaseActivity beyond calling the inherited onCreate.
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;

import com.evsavex.bell.base.BaseActivity;

public class SkinCustomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
