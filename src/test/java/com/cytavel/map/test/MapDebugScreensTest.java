package com.cytavel.map.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map debug screens: the list of MapSettingsActivity opens HLNaviTestActivity's panels. */
@RunWith(RobolectricTestRunner.class)
public class MapDebugScreensTest {

    @Test
    public void listRowOpensCachePanelWhichShowsAndClearsTheRegeoCache() {
        MapSettingsActivity settings = Robolectric.buildActivity(MapSettingsActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.findViewById(R.id.list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        assertEquals("3", ((TextView) row.itemView.findViewById(R.id.item_number)).getText().toString());
        TextView content = row.itemView.findViewById(R.id.content);
        assertEquals("缓存配置", content.getText().toString());

        content.performClick();
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HLNaviTestActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("type", -1));

        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("regeocode_sp_filename_new", Context.MODE_PRIVATE).edit()
                .putString("regeocode_sp_keyname_new", "116.32,39.89:北京西站").commit();
        ActivityController<HLNaviTestActivity> controller = Robolectric.buildActivity(HLNaviTestActivity.class, opened);
        HLNaviTestActivity panel = controller.setup().get();
        TextView okBtn = panel.findViewById(R.id.okBtn);
        TextView tips = panel.findViewById(R.id.tips);
        assertEquals("查看缓存", okBtn.getText().toString());

        okBtn.performClick();
        assertEquals("116.32,39.89:北京西站", tips.getText().toString());

        panel.findViewById(R.id.delBtn).performClick();
        assertEquals("清空成功", tips.getText().toString());
        okBtn.performClick();
        assertEquals("", tips.getText().toString());
        controller.pause().stop().destroy();
    }
}
