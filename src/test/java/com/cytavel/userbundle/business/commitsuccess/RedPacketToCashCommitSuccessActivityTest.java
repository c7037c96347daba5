package com.cytavel.userbundle.business.commitsuccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The red packet cash-out success page as its start() opens it: it shows the tip; Done closes it. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketToCashCommitSuccessActivityTest {

    @Test
    public void showsTheTipAndDoneClosesThePage() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RedPacketToCashCommitSuccessActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RedPacketToCashCommitSuccessActivity.class.getName(), intent.getComponent().getClassName());
        RedPacketToCashCommitSuccessActivity page =
                Robolectric.buildActivity(RedPacketToCashCommitSuccessActivity.class, intent).setup().get();

        TextView tip = page.findViewById(R.id.tv_content);
        assertEquals(Html.fromHtml(page.getString(R.string.cash_red_packet_title_commit_success_tip)).toString(),
                tip.getText().toString());
        page.findViewById(R.id.tv_confirm).performClick();

        assertTrue(page.isFinishing());
    }
}
