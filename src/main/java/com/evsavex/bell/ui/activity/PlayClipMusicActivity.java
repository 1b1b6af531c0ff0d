/*
 * Plays locally stored audio clips, listed from EditMusicDao in a RecyclerView, through one shared
 * MediaPlayer. onCreate reads the starting index, then init attaches the player callbacks, loads
 * the list into PlayClipMusicAdapter and calls playMusic. playMusic resets the player, sets the
 * clip's path and prepares it asynchronously, and onPrepared then starts playback. A clip whose
 * file is missing is instead deleted from the database and the adapter, and a "BC_UPDATE_DIY_LIST"
 * broadcast is sent. onDestroy stops and releases the player.
 */
package com.evsavex.bell.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.PlayClipMusicAdapter;
import com.evsavex.bell.base.BaseActivity;
import com.evsavex.bell.bean.EditMusicBean;
import com.evsavex.bell.dao.EditMusicDao;
import com.evsavex.bell.dao.impl.EditMusicDaoImpl;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_play_clip_music)
public class PlayClipMusicActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Index into editMusicBeanList of the clip last chosen. It starts from the "position" extra
     * (default 0), and playMusic updates it and compares against it to detect a repeat tap.
     */
    private int position = 0;

    private MediaPlayer mediaPlayer;
    private EditMusicDao editMusicDao;
    private List<EditMusicBean> editMusicBeanList;
    private LinearLayoutManager linearLayoutManager;
    private PlayClipMusicAdapter playClipMusicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            position = extras.getInt("position",0);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * The order matters: the player must exist before initListener attaches to it, and initData
     * must fill editMusicBeanList and the adapter before playMusic reads both.
     */
    private void init() {
        mediaPlayer = new MediaPlayer();
        editMusicDao = new EditMusicDaoImpl(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initListener();
        initData();
        playMusic(position);
    }

    private void initListener(){
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    private void initData(){
        editMusicBeanList = editMusicDao.findAll();
        linearLayoutManager = new LinearLayoutManager(this);
        playClipMusicAdapter = new PlayClipMusicAdapter(this,editMusicBeanList);
        playClipMusicAdapter.addPosition(position);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(playClipMusicAdapter);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // getDuration gives milliseconds and is valid here because the player has reached the
        // prepared state.
        mediaPlayer.start();
        System.out.println("时间："+mediaPlayer.getDuration());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
    /**
     * Calling with the index that is already playing stops playback and returns, so a second tap
     * on the same row acts as stop. stop leaves isPlaying false, so a third tap takes the normal
     * path and prepares the clip again. newPosition must be a valid index of editMusicBeanList, or
     * get throws IndexOutOfBoundsException.
     */
    public void playMusic(int newPosition) {
        if (mediaPlayer.isPlaying() && position == newPosition) {
            mediaPlayer.stop();
            return;
        }
        position = newPosition;
        EditMusicBean editMusicBean = editMusicBeanList.get(newPosition);

        File file = new File(editMusicBean.getPath());
        if (file.exists()) {
            try {
                // reset returns the player to the idle state that setDataSource requires; without
                // it, switching away from a playing or stopped clip would throw
                // IllegalStateException.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(editMusicBean.getPath());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            TipsUtils.TipsToastShort(Util.msg(R.string.tip_file_is_not_exists));
            editMusicDao.deleteThis(editMusicBean.getPath());
            playClipMusicAdapter.delete(newPosition);
            sendBroadcast(new Intent("BC_UPDATE_DIY_LIST"));
        }

    }
}
