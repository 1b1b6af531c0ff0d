package com.evsavex.bell.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.Host;
import com.evsavex.bell.R;
import com.evsavex.bell.User;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyHottestFragment;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyLatestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassifyDetailActivityTest {

    /** 分类's 通知 kind lists the SMS/notification rings (cat 1) on both pages, latest and hottest. */
    @Test
    public void notificationKindListsSmsRings() {
        Host.newProcess();
        Host host = new Host();
        User.start(host);
        host.open(new Intent(host.app, ClassifyActivity.class)).clickText("通知");
        ClassifyDetailActivity detail = host.waitFor(ClassifyDetailActivity.class);
        assertEquals(Arrays.asList("来短信啦", "游戏胜利音效"), titles(host, detail, ClassifyLatestFragment.class).subList(0, 2));
        host.clickText("最热");
        List<String> hottest = titles(host, detail, ClassifyHottestFragment.class);
        assertEquals(Arrays.asList("来短信啦", "夜店电音"), hottest.subList(0, 2));
        hottest.sort(null);
        List<String> sms = Arrays.asList("八音盒", "夜店电音", "来短信啦", "温柔晚安", "游戏胜利音效", "竹林听雨", "雨后森林");
        sms.sort(null);
        assertEquals(sms, hottest);
    }

    private static List<String> titles(Host host, ClassifyDetailActivity detail, Class<? extends Fragment> page) {
        List<String> titles = new ArrayList<>();
        host.until(page.getSimpleName(), 30_000, () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.fg_base_music_list_rcc);
                    List<MusicBean> data = ((MusicListRecAdapter) list.getAdapter()).getData();
                    if (data != null && !data.isEmpty()) {
                        for (MusicBean b : data) titles.add(b.getAudioName());
                        return true;
                    }
                }
            }
            return false;
        });
        return titles;
    }
}
