/*
 * Lists the device's system ringtones of one kind so the user can pick among them. The "type"
 * extra selects both the toolbar title and the RingtoneManager type. initData then queries the
 * ringtones on an xUtils background task, fills ringtoneList and posts MSG_INIT_DATA to the
 * handler. On the main thread, the handler hides the loading view and binds the list to
 * ChangeRingtoneAdapter. Leaving through the toolbar or the back key stops whichever ringtone the
 * adapter reports.
 */
package com.evsavex.bell.ui.activity;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.ChangeRingtoneAdapter;
import com.evsavex.bell.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_ringtone)
public class ChangeRingtoneActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.loadingLinearLayout)
    private LinearLayout mLoadingLinearLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    private LinearLayoutManager manager;
    private ChangeRingtoneAdapter adapter;
    private String type;
    private List<Ringtone> ringtoneList;
    /**
     * Holds one of the RingtoneManager TYPE_ constants chosen in init, and is readable from
     * outside the class.
     */
    public int ringtoneType;
    private String titleType;

    /**
     * The only message the handler acts on; any other what value falls through the switch
     * untouched.
     */
    private final int MSG_INIT_DATA = 0;
    /**
     * Built with the default constructor on the main thread, so messages sent from the background
     * task are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_INIT_DATA:
                    // The views and adapter are touched only here, after the list is fully built,
                    // so the adapter never sees a partly filled list.
                    mLoadingLinearLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    manager = new LinearLayoutManager(ChangeRingtoneActivity.this);
                    adapter = new ChangeRingtoneAdapter(ChangeRingtoneActivity.this, ringtoneList);
                    mRecyclerView.setLayoutManager(manager);
                    mRecyclerView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops preview playback before the default back handling runs; returning the superclass
        // result keeps normal back behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRingtone();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Expects extras holding a "type" string; without them this line fails with a
        // NullPointerException.
        type = bundle.getString("type");
        // For example, type "sms" gives the notification title and TYPE_NOTIFICATION, and any
        // unrecognised value falls back to TYPE_ALL.
        if (type.equals("phone")) {
            titleType = "来电铃声";
            ringtoneType = RingtoneManager.TYPE_RINGTONE;
        } else if (type.equals("sms")) {
            titleType = "通知铃声";
            ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
        } else if (type.equals("alarm")) {
            titleType = "闹钟铃声";
            ringtoneType = RingtoneManager.TYPE_ALARM;
        }else{
            titleType = "铃声";
            ringtoneType = RingtoneManager.TYPE_ALL;
        }

        toolbar.setTitle(titleType);

        initData();
    }

    private void initData() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new list is created on every run on the worker thread, and the handler
                    // reads it only after the message below.
                    ringtoneList = new ArrayList<Ringtone>();
                    RingtoneManager ringtoneManager = new RingtoneManager(ChangeRingtoneActivity.this);
                    ringtoneManager.setType(ringtoneType);
                    Cursor cursor = ringtoneManager.getCursor();
                    // getRingtone(i) takes a cursor position, so indexes 0 to count-1 map one to
                    // one onto the rows; a closed cursor posts nothing and the loading view stays.
                    if (!cursor.isClosed()) {
                        int count = cursor.getCount();
                        for (int i = 0; i < count; i++) {
                            ringtoneList.add(ringtoneManager.getRingtone(i));
                        }
                        handler.sendEmptyMessage(MSG_INIT_DATA);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when the adapter is not built yet or reports no ringtone.
     */
    private void stopRingtone(){
        if (adapter != null) {
            Ringtone ringtone = adapter.getRingtone();
            if(ringtone != null){
                ringtone.stop();
            }
        }
    }
}
