package com.evsavex.bell.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** Signed in means the flag and a stored user; the flag without a user is cleared, a cleared flag drops the user. */
    @Test
    public void loginNeedsTheFlagAndAStoredUser() {
        MyApplication.userBean = null;
        assertFalse(MyApplication.isLogin());

        setFlag(true);
        assertFalse(MyApplication.isLogin());
        assertFalse(SPUtils.getSpf().getBoolean("isLogin", true));

        UserBean stored = new UserBean();
        stored.setId(1009);
        stored.setOpenId("open1009");
        stored.setName("小铃");
        stored.setTicket("t9");
        new UserBeanDaoImpl(MyApplication.context).insertThisUserInfo(stored);
        setFlag(true);
        assertTrue(MyApplication.isLogin());
        assertEquals(1009, MyApplication.userBean.getId());
        assertEquals("t9", MyApplication.userBean.getTicket());

        setFlag(false);
        assertFalse(MyApplication.isLogin());
        assertNull(MyApplication.userBean);
    }

    private static void setFlag(boolean on) {
        SPUtils.getSpfEdit().putBoolean("isLogin", on);
        SPUtils.getSpfEdit().commit();
    }
}
