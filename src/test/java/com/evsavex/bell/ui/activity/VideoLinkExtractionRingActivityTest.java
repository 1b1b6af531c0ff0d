package com.evsavex.bell.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evsavex.bell.CreateTest;
import com.evsavex.bell.Host;
import com.evsavex.bell.R;
import com.evsavex.bell.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** How the extract flow treats text: what is no link, and a Douyin link (resolved by the server, no page fetch). */
@RunWith(RobolectricTestRunner.class)
public class VideoLinkExtractionRingActivityTest {

    /** Copied text without a link is not offered nor filled in; typed, it is refused; a typed Douyin link resolves through Tools/Resolve. */
    @Test
    public void onlyVideoLinksAreResolved() {
        Host host = new Host();
        User.signIn(host);
        User.copyElsewhere(host, "今天天气真好，晚上一起吃饭");
        host.run(1000);
        assertNull(host.find(R.id.tv_extract_content));

        CreateTest.tap(host, R.id.ac_main_ll_upload).click(R.id.fl_upload_video);
        VideoLinkExtractionRingActivity extract = host.waitFor(VideoLinkExtractionRingActivity.class);
        host.waitForText("最多可上传5首歌曲，剩余可上传5首");
        host.clickText("确定");
        host.run(1000);
        EditText link = extract.findViewById(R.id.videoLinkEt);
        assertEquals("", link.getText().toString());

        link.setText("今天天气真好");
        host.click(R.id.sureTextView);
        assertTrue(ShadowToast.showedToast("请复制正确的链接"));

        assertEquals(View.GONE, extract.findViewById(R.id.publishNv).getVisibility());

        link.setText("8.97 复制打开抖音，看看【舞蹈小王子的作品】 https://v.douyin.com/iYbQ4hLk/ 09/12");
        host.click(R.id.sureTextView);
        EditText name = (EditText) host.waitForView(R.id.ringNameTv);
        assertEquals("分享视频 iYbQ4hLk", name.getText().toString());
    }
}
