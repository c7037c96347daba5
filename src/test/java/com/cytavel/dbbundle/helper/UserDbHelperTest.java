package com.cytavel.dbbundle.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.dbbundle.database.model.CacheRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's record is stored in SQLite and read back field by field. */
@RunWith(RobolectricTestRunner.class)
public class UserDbHelperTest {

    @Test
    public void savedLoginIsReadBackAndDeletedByMobile() {
        CacheRecord dao = UserDbHelper.getInstance().getUserDao();
        dao.saveLoginJson("{\"token\":\"t-1\",\"ticket\":\"k-1\",\"guid\":\"g-1\",\"userId\":\"42\"}");
        dao.setMobile("13800000000");

        CacheRecord user = UserDbHelper.getInstance().getUserInfo();
        assertEquals("t-1", user.getToken());
        assertEquals("g-1", user.getUserGuid());
        assertEquals("42", user.uid());
        assertEquals("13800000000", user.getPhone());

        dao.deleteByMobile("13900000000");
        assertEquals("t-1", user.getToken());
        dao.deleteByMobile("13800000000");
        assertNull(user.getToken());
        assertNull(user.getMobile());
    }
}
