/*
 * Lets the user pick a teen-mode duration of 1 to 4 hours and type a code, then passes both to
 * TeenOpen2Activity for confirmation. The selection starts from the saved duration and follows
 * label clicks. The confirmation result either closes this screen with RESULT_OK or resets it for
 * another try.
 */
package com.evsavex.bell.ui.activity.teen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.TeenDurationBean;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.widget.TeenSerialnumberLayout;
import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_teen_open1)
public class TeenOpen1Activity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.teenLabels)
    private LabelsView mTeenLabels;
    @ViewInject(R.id.teenSerialnumberLayout)
    private TeenSerialnumberLayout teenSerialnumberLayout;

    /**
     * Duration in hours, from 1 to 4. The label at index duration - 1 is selected, so a saved 3
     * selects the third label at index 2.
     */
    private int duration = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TeenOpen1Activity.class);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initListener();
    }

    private void init() {
        List<TeenDurationBean> teenDurationBeanList = new ArrayList<>();
        teenDurationBeanList.add(new TeenDurationBean(1, "1小时"));
        teenDurationBeanList.add(new TeenDurationBean(2, "2小时"));
        teenDurationBeanList.add(new TeenDurationBean(3, "3小时"));
        teenDurationBeanList.add(new TeenDurationBean(4, "4小时"));
        // The label text comes from getDurationValue, while the click listener reads the number
        // from getDuration.
        mTeenLabels.setLabels(teenDurationBeanList, (label, position, data) -> data.getDurationValue());
        duration = SPUtils.getTeenModeDuration();
        mTeenLabels.setSelects(new int[]{duration - 1});
    }

    private void initListener() {
        toolbar.setOnClickListener(v -> {
            closeSoftInput();
            finish();
        });

        teenSerialnumberLayout.setOnInputListener(input -> {
            closeSoftInput();
            TeenOpen2Activity.start(TeenOpen1Activity.this, input, duration);
        });

        mTeenLabels.setOnLabelClickListener((label, data, position) -> {
            if (data instanceof TeenDurationBean) {
                duration = ((TeenDurationBean) data).getDuration();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // When the code is confirmed, RESULT_OK is passed on to the caller. Otherwise the
            // typed code is cleared and the selection reverts to the saved duration, which
            // discards any unsaved pick.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                teenSerialnumberLayout.cleanData();
                duration = SPUtils.getTeenModeDuration();
                mTeenLabels.setSelects(new int[]{duration - 1});
            }
        }
    }
}
