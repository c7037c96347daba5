package com.cytavel.vehicleplatform.view.dialog.auth;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A dialog button's background from the server's colours: a colour that Android cannot read (the
 * short "#FFF") is left out, and the one colour left fills the button.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogBaseParamsTest {

    @Test
    public void anUnreadableGradientColourIsLeftOut() {
        GradientDrawable background = new OrderDialogBaseParams().createDrawable(
                null, new String[]{"#ff00b0bb", "#FFF"}, null, null, 12f);
        background.setBounds(0, 0, 200, 48);
        background.draw(new Canvas(Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(0xff00b0bb, background.getColor().getDefaultColor());
    }
}
