package https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bean.SleepBean;

import callback.ActiveCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sleep/Config as the sleep task reads it: hours with 0 as 24, and the clock-ins since the window opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataParseTest {

    private static List<Object> parse(String json) {
        List<Object> got = new ArrayList<>();
        DataParse.INSTANCE.paresSleepConfig(json, new ActiveCallBack() {
            @Override
            public void callBackData(Object any) {
                got.add(any);
            }

            @Override
            public void onError(int tag, String msg) {
                got.add("error " + tag + " " + msg);
            }
        });
        return got;
    }

    @Test
    public void zeroHourIsMidnightAsTwentyFour() {
        SleepBean bean = (SleepBean) parse("{\"config\":{\"sleep_starthour\":20,\"sleep_endhour\":0,"
                + "\"wakeup_starthour\":0,\"wakeup_endhour\":6},\"statelist\":[]}").get(0);
        assertEquals(20, bean.getSleep_starthour());
        assertEquals(24, bean.getSleep_endhour());
        assertEquals(24, bean.getWakeup_starthour());
        assertEquals(6, bean.getWakeup_endhour());
        assertFalse(bean.isSleepClockIn());
        assertFalse(bean.isWakeupClockIn());
        assertNull(bean.getStatelist());
    }

    @Test
    public void stateListSetsClockIns() {
        String config = "{\"config\":{\"sleep_starthour\":20,\"sleep_endhour\":0,\"wakeup_starthour\":5,\"wakeup_endhour\":10},";
        SleepBean slept = (SleepBean) parse(config + "\"statelist\":[{\"sleepstate\":1,\"addtime\":1797500000}]}").get(0);
        assertTrue(slept.isSleepClockIn());
        assertFalse(slept.isWakeupClockIn());
        assertEquals(1797500000, slept.getStatelist().get(0).getAddtime());

        SleepBean woke = (SleepBean) parse(config + "\"statelist\":[{\"sleepstate\":1,\"addtime\":1797500000},"
                + "{\"sleepstate\":2,\"addtime\":1797530000}]}").get(0);
        assertTrue(woke.isSleepClockIn());
        assertTrue(woke.isWakeupClockIn());
        assertEquals(2, woke.getStatelist().get(1).getSleepstate());

        assertEquals("[error 0 解析异常]", parse(config.replaceAll(",$", "}")).toString());
    }
}
