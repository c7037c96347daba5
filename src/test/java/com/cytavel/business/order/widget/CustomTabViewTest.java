package com.cytavel.business.order.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab view inflates its layout from the linked resources and finds its text view by id. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabViewTest {

    @Test
    public void inflatesItsLayoutAndBoldsTheSelectedTab() {
        CustomTabView tab = new CustomTabView(RuntimeEnvironment.getApplication());
        TextView name = tab.getTabNameTv();
        assertNotNull(name);

        tab.setText("Rides");
        tab.setSelected(true);
        assertEquals("Rides", name.getText().toString());
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());

        tab.setSelected(false);
        assertEquals(Typeface.NORMAL, name.getTypeface().getStyle());
    }
}
