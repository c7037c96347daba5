package com.cytavel.userbundle.business.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.userbundle.business.coupon.mycoupon.model.NewCouponListModel;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/** The coupon pages' list model: a page of the server's coupons of one status, soonest to expire first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class NewCouponListModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000033");
    }

    private static NewCouponListResult load(int status) throws InterruptedException {
        NewCouponListModel model = new NewCouponListModel();
        model.loadNewCouponList(status, null, null, null, 1);
        for (int wait = 0; wait < 200 && model.getNewCouponList().getValue() == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return model.getNewCouponList().getValue();
    }

    @Test
    public void pageOfOneStatusSoonestToExpireFirst() throws Exception {
        WalletActions.grantCoupon(backend.state(), token, "Ride 2 off", "2", 1, "Bike", 0, 3_000_000L);
        WalletActions.grantCoupon(backend.state(), token, "Ride 1 off", "1", 1, "Bike", 0, 2_000_000L);
        WalletActions.grantCoupon(backend.state(), token, "Old coupon", "5", 1, "Bike", 2, 1_000_000L);

        NewCouponListResult usable = load(0);
        assertNotNull(usable);
        assertEquals(2, usable.getMyUserCouponDTOList().size());
        assertEquals("Ride 1 off", usable.getMyUserCouponDTOList().get(0).getName());
        assertEquals(Boolean.TRUE, usable.getLastPage());
        assertEquals(1, usable.getCurPageIndex());

        NewCouponListResult expired = load(2);
        assertEquals(1, expired.getMyUserCouponDTOList().size());
        assertEquals("Old coupon", expired.getMyUserCouponDTOList().get(0).getName());
    }
}
