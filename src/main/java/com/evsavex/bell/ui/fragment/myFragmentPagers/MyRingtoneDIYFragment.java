/*
 * Lists the user's own edited ringtones and opens the clip-choosing screen after storage
 * permission is granted. The list and a receiver for DIY-list updates are set up once, in
 * lazyLoad, when the view exists and the page is visible. Each update broadcast makes the adapter
 * refresh, and onDestroy unregisters the receiver if it was registered.
 */
package com.evsavex.bell.ui.fragment.myFragmentPagers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.R;
import com.evsavex.bell.adapter.MyEditMusicAdapter;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.callback.PermissionCallBack;
import com.evsavex.bell.ui.activity.ChooseClipMusicActivity;
import com.evsavex.bell.util.LogUtils;
import com.evsavex.bell.util.PermissionUtil;
import com.evsavex.bell.util.TipsUtils;
import com.evsavex.bell.util.permission.Permission;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_ringtonediy)
public class MyRingtoneDIYFragment extends BaseLazyFragment {
    public static String path = "";
    private final String TAG = "MyRingtoneDIYFragment";
    private Context mContext;
    private boolean isPrepared;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private MyEditMusicAdapter adapter;
    private MyBroadcastReceiver mBroadcastReceiver;

    public static MyRingtoneDIYFragment newInstance() {
        // An empty arguments bundle is attached, so getArguments() returns non-null even though
        // nothing is stored in it.
        MyRingtoneDIYFragment fragment = new MyRingtoneDIYFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Event(value = R.id.chooseClipMusicLL)
    private void chooseClipMusic(View v) {
        // The activity opens only from onGranted; on denial, a short toast says storage access is
        // needed.
        PermissionUtil.ApplyForPermission(getActivity(), Permission.Group.STORAGE, new PermissionCallBack() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getContext(), ChooseClipMusicActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied() {
                TipsUtils.TipsToastShort("需要获取存储权限才可以使用");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only marks the injected views as ready; the list itself is built later by lazyLoad.
        isPrepared = true;
    }

    @Override
    protected void lazyLoad() {
        // Proceeds only when the view exists, the page is visible and isFirst is still set. The
        // list is built before the receiver is registered, so an update broadcast arriving
        // afterwards finds an adapter.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        initData();
        initBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null until lazyLoad has run, so a page that was never shown skips
        // unregistering.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void initData() {
        manager = new LinearLayoutManager(getContext());
        // The adapter takes the fragment itself; no list data is passed in here.
        adapter = new MyEditMusicAdapter(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 初始化本地自定义列表更新广播
     */
    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BC_UPDATE_DIY_LIST");//本地自定义列表更新
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.LogI("MyRingtoneDIYFragment", "action: " + action);
            switch (action) {
                case "BC_UPDATE_DIY_LIST"://本地自定义列表更新
                    // The filter lists only this action, so the default branch is the only other
                    // path.
                    if (adapter != null) {
                        adapter.update();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
