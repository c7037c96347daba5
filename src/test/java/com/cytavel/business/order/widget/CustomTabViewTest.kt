package com.cytavel.business.order.widget

import android.graphics.Typeface
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tab view inflates its layout from the linked resources and finds its text view by id. */
@RunWith(RobolectricTestRunner::class)
class CustomTabViewTest {

    @Test
    fun inflatesItsLayoutAndBoldsTheSelectedTab() {
        val tab = CustomTabView(RuntimeEnvironment.getApplication())
        val name = tab.tabNameTv
        assertNotNull(name)

        tab.setText("Rides")
        tab.isSelected = true
        assertEquals("Rides", name!!.text.toString())
        assertEquals(Typeface.BOLD, name.typeface.style)

        tab.isSelected = false
        assertEquals(Typeface.NORMAL, name.typeface.style)
    }
}
