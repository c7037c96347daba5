package com.cytavel.middle.securitycenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The security centre's bottom tip, built with its Builder and shown on a page: after the screen is
 * turned, the page's new tip shows the same title, subtitle and button.
 */
@RunWith(RobolectricTestRunner.class)
public class SCBottomTipDialogTest {

    @Test
    public void theTipKeepsItsTextsAfterTheScreenIsTurned() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SCBottomTipDialog.Builder builder = new SCBottomTipDialog.Builder();
        builder.setTitle("Trip shared");
        builder.setSubtitle("Your contacts can follow the trip");
        builder.setRightButton("OK", null);
        builder.build().show(controller.get().getSupportFragmentManager());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View tip = ((SCBottomTipDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(SCBottomTipDialog.class.getName())).requireView();
        assertEquals("Trip shared", ((TextView) tip.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Your contacts can follow the trip", ((TextView) tip.findViewById(R.id.tvSubtitle)).getText().toString());
        TextView ok = tip.findViewById(R.id.tvRightButton);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("OK", ok.getText().toString());
        controller.pause().stop().destroy();
    }
}
