package com.evsavex.bell.dao.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsavex.bell.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local follows (tb_attention) the follow buttons read.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionDaoImplTest {

    /** A follow belongs to its user: another user on the device does not follow by it, and unfollowing removes only that user's follow. */
    @Test
    public void followsArePerUser() {
        AttentionDaoImpl dao = new AttentionDaoImpl(MyApplication.context);
        dao.insertAttention(7, 1001);
        dao.insertAttention(7, 1002);
        dao.insertAttention(8, 1001);
        assertTrue(dao.isAttention(7, 1001));
        assertFalse(dao.isAttention(1001, 7));
        assertFalse(dao.isAttention(9, 1001));

        dao.cancelAttention(7, 1001);
        assertFalse(dao.isAttention(7, 1001));
        assertTrue(dao.isAttention(7, 1002));
        assertTrue(dao.isAttention(8, 1001));
    }
}
