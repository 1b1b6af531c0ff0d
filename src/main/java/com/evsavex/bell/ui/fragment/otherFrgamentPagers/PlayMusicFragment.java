/*
 * Hosts a lazily loading fragment whose layout comes from the ContentView annotation. newInstance
 * packs a MusicBean into the argument bundle under the key musicBean, onAttach keeps the host
 * context, and onViewCreated hands off to init once the view exists.
 */
package com.evsavex.bell.ui.fragment.otherFrgamentPagers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsavex.bell.R;
import com.evsavex.bell.base.BaseLazyFragment;
import com.evsavex.bell.bean.MusicBean;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_play_music)
public class PlayMusicFragment extends BaseLazyFragment {

    /**
     * Captured in onAttach, which runs before onCreate and every view callback, so later steps can
     * rely on it being set.
     */
    private Context mContext;

    /**
     * The bean goes through putSerializable, so it must be serializable; the argument bundle is
     * kept by the framework when the fragment is recreated.
     */
    public static PlayMusicFragment newInstance(MusicBean mBean, int p) {
        PlayMusicFragment playMusicFragment = new PlayMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("musicBean", mBean);
        playMusicFragment.setArguments(bundle);
        return playMusicFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        getArguments();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    protected void lazyLoad() {

    }

    private void init() {
    }



}
