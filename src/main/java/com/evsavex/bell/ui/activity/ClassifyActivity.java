/*
 * Shows three groups of tags (type, duration and style) in flow layouts and opens
 * ClassifyDetailActivity for the tapped tag, passing its text as tagName and a numeric type.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.widget.FlowLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 分类Activity
 */
@ContentView(R.layout.activity_classfiy)
public class ClassifyActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.flowLayout1)
    private FlowLayout flowLayout1;

    @ViewInject(R.id.flowLayout2)
    private FlowLayout flowLayout2;

    @ViewInject(R.id.flowLayout3)
    private FlowLayout flowLayout3;

    /**
     * Labels appear in array order, and the position a click reports indexes back into the same
     * array to get tagName.
     */
    private final String[] items1 = {"来电", "通知", "闹钟"};
    private final String[] items2 = {"1~10秒", "11~30秒", "30秒以上"};
    private final String[] items3 = {"劲爆DJ", "流行", "影视", "纯音乐", "国外", "日韩", "个性", "搞笑", "经典", "怀旧", "动漫"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
    }

    private void initTitle() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("分类");
    }

    /**
     * Each group turns off random colours and sets its own listener; the type extra differs by
     * group: the first always sends 2, the duration group sends position plus one, and the style
     * group always sends 1.
     */
    private void initData() {
        //类别
        flowLayout1.setRandomColor(false);
        flowLayout1.initViews(items1, new FlowLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(ClassifyActivity.this, ClassifyDetailActivity.class);
                intent.putExtra("tagName", items1[position]);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        //时长
        flowLayout2.setRandomColor(false);
        flowLayout2.initViews(items2, new FlowLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(ClassifyActivity.this, ClassifyDetailActivity.class);
                intent.putExtra("tagName", items2[position]);
                // Duration tags map to 1, 2 and 3 in items2 order, so the second tag sends 2.
                intent.putExtra("type", position + 1);
                startActivity(intent);
            }
        });

        //风格
        flowLayout3.setRandomColor(false);
        flowLayout3.initViews(items3, new FlowLayout.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(ClassifyActivity.this, ClassifyDetailActivity.class);
                intent.putExtra("tagName", items3[position]);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }
}
