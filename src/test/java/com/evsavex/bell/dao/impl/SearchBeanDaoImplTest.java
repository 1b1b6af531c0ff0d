package com.evsavex.bell.dao.impl;

import static org.junit.Assert.assertEquals;

import com.evsavex.bell.bean.SearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchBeanDaoImplTest {

    /** The history keeps one row a key, newest search first: a key searched again moves to the top. */
    @Test
    public void repeatedKeyMovesToTopWithoutDuplicate() throws InterruptedException {
        SearchBeanDaoImpl dao = new SearchBeanDaoImpl(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"夏日", "DJ", "古风", "夏日"}) {
            dao.insertThisSearchInfo(key);
            Thread.sleep(5);
        }
        List<String> keys = new ArrayList<>();
        for (SearchBean b : dao.findAllSearchInfo()) keys.add(b.getKey());
        assertEquals(Arrays.asList("夏日", "古风", "DJ"), keys);
    }
}
