package com.cytavel.library_wkchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cytavel.library_wkchina.bridges.ShareBridge;
import com.cytavel.library_wkchina.bridges.UbtBridge;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;
import com.cytavel.magiccube.v2.configs.QRCodeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card engine's handlers come from the factory the router holds under WkChinaServiceInit's key. */
@RunWith(RobolectricTestRunner.class)
public class WkChinaHandlerFactoryTest {

    @Test
    public void theRoutersFactoryHandsMagicCubeItsTrackerQrCodeAndShareHandlers() {
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(RuntimeEnvironment.getApplication()));

        assertTrue(MagicCube.INSTANCE.getTracker() instanceof UbtBridge);

        QRCodeHandler qr = MagicCube.INSTANCE.createQRCodeHandler();
        assertNotNull(qr);
        Bitmap code = qr.createQrCode("https://cytavel.com/card", 100);
        assertEquals(100, code.getWidth());
        // the finder square's dark core in the top-left corner, the quiet zone around it light
        assertEquals(Color.BLACK, code.getPixel(24, 24));
        assertEquals(Color.WHITE, code.getPixel(1, 1));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(MagicCube.INSTANCE.createShareHandler(activity) instanceof ShareBridge);
    }
}
