package com.cytavel.vehicle.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.rentcar.R;
import com.cytavel.vehicle.http.model.ButtonMenu;
import com.cytavel.vehicle.http.model.ContentData;
import com.cytavel.vehicle.http.model.PageMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A blocking page message: its title with the highlight coloured, its two buttons open their pages and report. */
@RunWith(RobolectricTestRunner.class)
public class BlockStyleFragmentOneTest {

    @Test
    public void showsTheMessageAndEachButtonOpensItsPageAndReports() {
        ArrayList<ButtonMenu> menus = new ArrayList<>();
        menus.add(new ButtonMenu("https://example.test/later", "Later"));
        menus.add(new ButtonMenu("https://example.test/open", "Turn on"));
        ContentData content = new ContentData("Allow location for pick-ups", "location", "", "", menus);
        PageMessageData message = new PageMessageData();
        message.setMsgId("m1");
        message.setMsgBizCode("perm");
        message.setTemplateStyle("001");
        message.setContentData(content);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlockStyleFragmentOne fragment = BlockStyleFragmentOne.Companion.newInstance(message, "hitch");
        List<String> reports = new ArrayList<>();
        fragment.setConfirmCallback((msgId, bizCode, second) -> {
            reports.add(msgId + "/" + bizCode + "/" + second);
            return kotlin.Unit.INSTANCE;
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();

        CharSequence title = ((TextView) root.findViewById(R.id.tvTitle)).getText();
        assertEquals("Allow location for pick-ups", title.toString());
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, ((Spanned) title).getSpanStart(spans[0]));
        assertEquals(View.GONE, root.findViewById(R.id.tvSubTitle).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llContainerError).getVisibility());

        root.findViewById(R.id.tvCancel).performClick();
        root.findViewById(R.id.tvConfirm).performClick();
        assertEquals(List.of("m1/perm/0", "m1/perm/1"), reports);
        Set<String> opened = new HashSet<>();
        for (Intent intent; (intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(intent.getStringExtra("url"));
        }
        assertEquals(Set.of("https://example.test/later", "https://example.test/open"), opened);
    }
}
