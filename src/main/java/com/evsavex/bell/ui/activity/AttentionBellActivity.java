/*
 * Hosts a ConcernDynamicFragment declared in the layout, under a toolbar titled with a fixed label
 * whose navigation button closes the activity. After setup it explicitly marks that fragment as
 * visible to the user through setUserVisibleHint(true).
 */
package com.evsavex.bell.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.ConcernDynamicFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attention_bell)
public class AttentionBellActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("关注");

        // Looked up by id and null-checked, so a layout without that fragment simply skips the
        // visibility hint.
        ConcernDynamicFragment focus =   (ConcernDynamicFragment) getSupportFragmentManager().findFragmentById(R.id.attention_bell_fragment);

        if(focus != null){
            focus.setUserVisibleHint(true);
        }
    }

}
