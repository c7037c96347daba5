package com.cytavel.userbundle.scsshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The message page as its start() opens it: the info's title, subtitle, message and buttons; confirm
 * opens the caller's follow-up and closes the page, the message its own intent; texts it lacks are hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SuccessShowMsgActivityTest {

    private SuccessShowMsgActivity open(SuccessShowInfo info, Intent messageIntent, Intent successShowIntent) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuccessShowMsgActivity.start(caller, info, messageIntent, successShowIntent, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SuccessShowMsgActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SuccessShowMsgActivity.class, intent).setup().get();
    }

    /** A tap as the user makes it: ButterKnife's listeners take one tap a frame. */
    private static void tap(SuccessShowMsgActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SuccessShowMsgActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theInfoShowsAndConfirmOpensTheFollowUpAndCloses() {
        SuccessShowInfo info = new SuccessShowInfo();
        info.setTitle("提交成功");
        info.setSubTitle("已提交");
        info.setMessage("查看详情");
        info.setConfirmText("完成");
        Intent details = new Intent("details");
        Intent next = new Intent("next");
        SuccessShowMsgActivity page = open(info, details, next);

        assertEquals("提交成功", ((TopBar) page.findViewById(R.id.top_bar)).getTitle().toString());
        assertEquals("已提交", text(page, R.id.success_showinfo_subtitle));
        assertEquals("完成", text(page, R.id.success_showinfo_confirm));
        assertEquals(View.GONE, page.findViewById(R.id.img_left).getVisibility());

        tap(page, R.id.success_showinfo_message);
        assertEquals("details", shadowOf(page).getNextStartedActivity().getAction());

        tap(page, R.id.success_showinfo_confirm);
        assertEquals("next", shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInfoWithoutTextsHidesThemAndConfirmOnlyCloses() {
        SuccessShowMsgActivity page = open(new SuccessShowInfo(), null, null);

        assertEquals(View.GONE, page.findViewById(R.id.success_showinfo_subtitle).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.success_showinfo_message).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.success_showinfo_confirm).getVisibility());

        tap(page, R.id.success_showinfo_message);
        tap(page, R.id.success_showinfo_confirm);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
