package com.evsavex.bell.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link detection the clipboard offer and the extract screen rest on (StringUtil.gainUrl). */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /** Only a Douyin or Kuaishou share link is taken out of a share text, without the words around it. */
    @Test
    public void takesOnlyTheVideoSiteLinkFromShareText() {
        assertEquals("https://v.douyin.com/iYbQ4hLk", StringUtil.gainUrl(
                "8.97 Kjc:/ 复制打开抖音，看看【舞蹈小王子的作品】周末跳一段 # 舞蹈 https://v.douyin.com/iYbQ4hLk/ 09/12 u@S.lp"));
        assertEquals("https://v.kuaishou.com/2x9Qm7", StringUtil.gainUrl(
                "https://v.kuaishou.com/2x9Qm7 舞蹈小王子 周末跳一段 该作品在快手被播放过1.2万次，点击链接，打开【快手】直接观看！"));
        assertEquals("http://v.kuaishou.com/k8Dance", StringUtil.gainUrl("好看的舞蹈 http://v.kuaishou.com/k8Dance 复制打开快手"));

        assertEquals("", StringUtil.gainUrl("今天天气真好，晚上一起吃饭"));
        assertEquals("", StringUtil.gainUrl("看这个 https://www.bilibili.com/video/BV1xx411c7mD"));
        assertEquals("", StringUtil.gainUrl(""));
    }
}
