package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The unlock number's input page of a business's scan: the scan page (/platform/scan) opened with a
 * business's scan id hands its number entry to the unlock presenter, which opens KtOpenLockManualActivity
 * with that id; the tenth character checks the number with the server (user.ride.bikeInfo): a vehicle of
 * the fleet offers the unlock with its warning, a kind that takes no typed number (31) and any other
 * number are refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class KtOpenLockManualActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private ActivityController<NewPlatformScanActivity> scan;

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
        VehicleActions.putVehicle(backend.state(), "8600123456", 1, false);
        VehicleActions.putVehicle(backend.state(), "8600313131", 31, false);
    }

    @After
    public void tearDown() {
        if (scan != null) {
            scan.pause().stop().destroy();
        }
    }

    /** The business's scan page, its number entry tapped: the input page it opens, the number typed. */
    private KtOpenLockManualActivity typeNumber(String number) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceRouter.build(app, "/platform/scan").withString("scan_id_k", "rent_task").start();
        scan = Robolectric.buildActivity(NewPlatformScanActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        scan.get().findViewById(R.id.inputCodeLL).performClick();
        ShadowActivity.IntentForResult input = shadowOf(scan.get()).getNextStartedActivityForResult();
        assertEquals(KtOpenLockManualActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(1, input.requestCode);
        assertEquals("rent_task", input.intent.getStringExtra("scan_id_k"));

        KtOpenLockManualActivity page = Robolectric.buildActivity(KtOpenLockManualActivity.class, input.intent).setup().get();
        EditText edit = page.findViewById(R.id.inputEdit);
        for (char c : number.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        return page;
    }

    private static void await(BooleanSupplier answered) throws InterruptedException {
        for (int wait = 0; wait < 250 && !answered.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aFleetVehicleOffersTheUnlock() throws Exception {
        KtOpenLockManualActivity page = typeNumber("8600123456");
        await(() -> page.findViewById(R.id.openLockTv).getVisibility() == View.VISIBLE);
        assertEquals("若开错车导致车辆丢失，您将承担损失", ((TextView) page.findViewById(R.id.info_open_lock)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.openLockTv).getVisibility());
    }

    @Test
    public void anUnknownNumberIsRefusedWithAToast() throws Exception {
        KtOpenLockManualActivity page = typeNumber("8600999999");
        await(() -> "编号输入错误，请重新输入".equals(latestToast()));
        assertEquals("编号输入错误，请重新输入", latestToast());
        assertEquals(View.GONE, page.findViewById(R.id.openLockTv).getVisibility());
    }

    @Test
    public void aKindThatTakesNoTypedNumberIsRefused() throws Exception {
        KtOpenLockManualActivity page = typeNumber("8600313131");
        await(() -> "该车不支持输入编码开锁".equals(latestToast()));
        assertEquals("该车不支持输入编码开锁", latestToast());
        assertEquals(View.GONE, page.findViewById(R.id.openLockTv).getVisibility());
    }

    @Test
    public void aPastedNumberIsCheckedAtOnce() throws Exception {
        KtOpenLockManualActivity page = typeNumber("");
        ((EditText) page.findViewById(R.id.inputEdit)).setText("8600123456");
        await(() -> page.findViewById(R.id.openLockTv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.openLockTv).getVisibility());
    }
}
