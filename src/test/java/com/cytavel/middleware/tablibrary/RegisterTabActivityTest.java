package com.cytavel.middleware.tablibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.register.TabRegisterCallback;
import com.cytavel.middleware.tablibrary.tabconfig.TabInfoDraft;
import com.cytavel.middleware.tablibrary.tabconfig.TabRegisterData;
import com.cytavel.rentcar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar as the home page builds it from the tabs that modules register: the first selection
 * shows the default tab's page, a tap moves the checked look and the page to the tapped tab, and a
 * tab whose module refuses (returns no look) leaves the selection where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTabActivityTest {

    private static final int BLUE = Color.parseColor("#0098FF");
    private static final int GREY = Color.parseColor("#5A6066");
    private final List<String> shown = new ArrayList<>();

    /** The config centre and the tab manager are process-wide: the next test class starts without them. */
    @After
    public void forgetConfigCentreAndTabs() throws Exception {
        java.lang.reflect.Field instance = ConfigCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TabManager.getInstance().getRegisters().clear();
    }

    @Test
    public void tapsMoveTheSelectionUnlessTheTabRefuses() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        register("TestHome", "Home", 0, true);
        register("TestOrder", "Orders", 1, true);
        register("TestLogin", "Mine", 2, false);

        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        activity.selectTabAt(0);
        ViewGroup bar = activity.findViewById(R.id.register_tab_llt);
        int home = TabManager.getInstance().getIndexByTag("TestHome");
        int order = TabManager.getInstance().getIndexByTag("TestOrder");
        int login = TabManager.getInstance().getIndexByTag("TestLogin");
        assertEquals("Home", label(bar, home).getText().toString());
        assertEquals(BLUE, label(bar, home).getCurrentTextColor());
        assertEquals(GREY, label(bar, order).getCurrentTextColor());
        assertEquals("TestHome", shown.get(shown.size() - 1));

        bar.getChildAt(order).performClick();
        assertEquals("TestOrder", shown.get(shown.size() - 1));
        assertEquals(BLUE, label(bar, order).getCurrentTextColor());
        assertEquals(GREY, label(bar, home).getCurrentTextColor());
        assertSame(TabManager.getInstance().getTabRegister("TestOrder"),
                TabManager.getInstance().getCurrentTabRegister());

        bar.getChildAt(login).performClick();
        assertEquals("TestOrder", shown.get(shown.size() - 1));
        assertEquals(BLUE, label(bar, order).getCurrentTextColor());
        assertEquals(GREY, label(bar, login).getCurrentTextColor());
        assertSame(TabManager.getInstance().getTabRegister("TestOrder"),
                TabManager.getInstance().getCurrentTabRegister());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aLookWithNoTextSizeShows10sp() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        register("TestHome", "Home", 0, true);
        TabRegisterData data = TabManager.getInstance().getTabRegister("TestHome").getData();
        data.getCheckedDraft().setPosition(0);
        data.getUncheckedDraft().setPosition(0);

        RegisterTabActivity activity = Robolectric.buildActivity(RegisterTabActivity.class).setup().get();
        activity.selectTabAt(0);
        // 10sp at density 3
        assertEquals(30f, label(activity.findViewById(R.id.register_tab_llt), 0).getTextSize(), 0.5f);
    }

    private TextView label(ViewGroup bar, int index) {
        return bar.getChildAt(index).findViewById(R.id.tv_tab_text);
    }

    /** As the home tab registrars do: the basic info, then the page callback. */
    private void register(String tag, String title, int index, boolean opens) {
        TabRegisterData data = new TabRegisterData();
        data.setIndex(index);
        data.setTag(tag);
        data.setChecked(look(BLUE, title, R.drawable.homepage_tab_selected_main));
        data.setUnchecked(look(GREY, title, R.drawable.homepage_tab_unselected_main));
        TabManager.getInstance().addTab(data);
        TabManager.getInstance().getTabRegister(tag).setCallback(new TabRegisterCallback() {
            @Override
            public TabInfoDraft onSelected(Context context, int containerId) {
                return TabManager.getInstance().getTabRegister(tag).getData().getCheckedTab();
            }

            @Override
            public TabInfoDraft onUnselected(Context context, int containerId) {
                if (!opens) {
                    return null;
                }
                assertEquals(R.id.register_tab_cnt_llt, containerId);
                shown.add(tag);
                return TabManager.getInstance().getTabRegister(tag).getData().getUncheckedTab();
            }
        });
    }

    private TabInfoDraft look(int color, String title, int icon) {
        TabInfoDraft draft = new TabInfoDraft();
        draft.setCount(color);
        draft.setCheckedPicUrl(title);
        draft.setPosition(10);
        draft.setIndex(icon);
        return draft;
    }
}
