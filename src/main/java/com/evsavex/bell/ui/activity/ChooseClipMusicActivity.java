/*
 * Lets the user pick a track from the device's audio library, listed with alphabetical index
 * letters. init wires RightSideBar so touching a letter jumps to the first item with that letter.
 * initData then reads MediaStore audio rows into LocalMusicBean objects on the main thread and
 * tags each with an uppercase first letter from its display name's pinyin, or "#". It drops files
 * under the app's own root path and binds the rest to ChooseClipMusicAdapter. When an activity
 * started for a result returns request and result code 1001, this one finishes as well.
 */
package com.evsavex.bell.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.ChooseClipMusicAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.LocalMusicBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.util.CharacterParser;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.widget.RightSideBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择音乐
 *
 */
@ContentView(R.layout.activity_choose_cilp_music)
public class ChooseClipMusicActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ac_music_select_rcc)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.contentTextView)
    private TextView contentTextView;
    @ViewInject(R.id.rightSideBar)
    private RightSideBar rightSideBar;

    private ChooseClipMusicAdapter adapter;
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 1001; any other result, including a cancel, leaves this screen open.
        if(requestCode == 1001 && resultCode == 1001){
            finish();
        }
    }

    private void init() {
        //初始化布局
        rightSideBar.setTextView(contentTextView);
        // Touches before the adapter exists are ignored, and only the first character of the
        // touched string is used.
        rightSideBar.setOnTouchingLetterChangedListener(new RightSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if(adapter == null){
                    return;
                }

                // A result of -1 means no item carries that letter, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    manager.scrollToPosition(position);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    /**
     * Runs the media query on the main thread; any exception, such as a denied storage permission
     * or a missing column, leaves the list without an adapter.
     */
    private void initData() {
        try {
            List<LocalMusicBean> beans = getMusicData(this);

            adapter = new ChooseClipMusicAdapter(ChooseClipMusicActivity.this, beans);
            manager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到本地音乐列表
     *
     * @param context
     */
    private List<LocalMusicBean> getMusicData(Context context) {
        // Returns an empty list when the query yields no cursor.
        List<LocalMusicBean> tempMusic = new ArrayList<>();
        // Null projection, selection and sort order: every column of every external audio row, in
        // the provider's default order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                LocalMusicBean music = new LocalMusicBean();
                music.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                music.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                music.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                music.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                // DATE_ADDED is stored as seconds since the epoch and is read here as its string
                // form.
                music.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)));

                //汉字转换成拼音
                String pinyin = CharacterParser.getInstance().getSelling(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                // A null conversion falls back to "a", so such tracks are indexed under A.
                if (pinyin == null) {
                    pinyin = "a";
                }
                LogUtils.LogE("pinyin=======", cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME) + "");
                LogUtils.LogE("pinyin=======", MediaStore.Audio.Media.DISPLAY_NAME + "");
                LogUtils.LogE("pinyin=======", CharacterParser.getInstance() + "");
                LogUtils.LogE("pinyin=======", pinyin + "");

                // Example: pinyin "zhang" gives "Z", while a pinyin starting with "3" gives "3",
                // which fails [A-Z] and becomes "#".
                String letters = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                music.setSortLetters(letters.matches("[A-Z]") ? letters.toUpperCase() : "#");

                // Tracks whose path contains AppConstants.ROOT_PATH() are left out of the returned
                // list.
                if(!music.getPath().contains(AppConstants.ROOT_PATH())) {
                    tempMusic.add(music);
                }
            }
            } finally {
                // The cursor is closed even when a column lookup throws; the exception still
                // reaches initData's catch.
                cursor.close();
            }
        }
        return tempMusic;
    }

}
