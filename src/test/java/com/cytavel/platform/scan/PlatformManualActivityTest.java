package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.rentcar.R;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * Typing a vehicle's number to unlock it, as the scanner opens the page
 * (PlatformManualActivity.start): the tenth character checks the number with the server
 * (user.ride.bikeInfo); a vehicle of the fleet offers the unlock with its warning, any other number
 * is refused inline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PlatformManualActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
    }

    private PlatformManualActivity typeNumber(String number) throws InterruptedException {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformManualActivity.start(scanner, 1, false);
        Intent intent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        PlatformManualActivity page = Robolectric.buildActivity(PlatformManualActivity.class, intent).setup().get();
        EditText input = page.findViewById(R.id.inputEdit);
        for (char c : number.toCharArray()) {
            input.append(String.valueOf(c));
        }
        TextView info = page.findViewById(R.id.info_open_lock);
        for (int wait = 0; wait < 250 && info.getVisibility() != View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    @Test
    public void aFleetVehicleOffersTheUnlock() throws Exception {
        PlatformManualActivity page = typeNumber("8600123456");
        assertEquals("若开错车导致车辆丢失，您将承担损失", ((TextView) page.findViewById(R.id.info_open_lock)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.openLockTv).getVisibility());
    }

    @Test
    public void anUnknownNumberIsRefused() throws Exception {
        PlatformManualActivity page = typeNumber("8600999999");
        assertEquals("编号输入错误，请重新输入", ((TextView) page.findViewById(R.id.info_open_lock)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.openLockTv).getVisibility());
    }
}
