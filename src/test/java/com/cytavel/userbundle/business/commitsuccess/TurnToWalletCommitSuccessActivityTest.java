package com.cytavel.userbundle.business.commitsuccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "turned to the wallet" success page as its start() opens it: Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class TurnToWalletCommitSuccessActivityTest {

    @Test
    public void doneClosesThePage() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TurnToWalletCommitSuccessActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TurnToWalletCommitSuccessActivity.class.getName(), intent.getComponent().getClassName());
        TurnToWalletCommitSuccessActivity page =
                Robolectric.buildActivity(TurnToWalletCommitSuccessActivity.class, intent).setup().get();

        page.findViewById(R.id.tv_confirm).performClick();

        assertTrue(page.isFinishing());
    }
}
