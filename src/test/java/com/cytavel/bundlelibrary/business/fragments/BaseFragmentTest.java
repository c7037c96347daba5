package com.cytavel.bundlelibrary.business.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A screen on BaseFragment shows its layout and its presenter follows the screen's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class TextFragment extends BaseFragment {
        final List<String> events = new ArrayList<>();
        TextView text;

        @Override
        protected int getContentViewId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View rootView, Bundle savedInstanceState) {
            text = rootView.findViewById(android.R.id.text1);
            text.setText("Wallet");
            setPresenter(new BasePresenter() {
                public void onCreate() { events.add("create"); }
                public void onResume() { events.add("resume"); }
                public void onPause() { events.add("pause"); }
                public void onStop() { events.add("stop"); }
                public void onDestroy() { events.add("destroy"); }
                public void onLowMemory() { }
            });
        }

        @Override
        protected void onFragmentShow() {
            events.add("show");
        }

        @Override
        protected void onFragmentHide() {
            events.add("hide");
        }
    }

    @Test
    public void showsItsLayoutAndTellsItsPresenterAndShowHide() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        TextFragment fragment = new TextFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertNotNull(fragment.getView());
        assertTrue(fragment.getView().findViewById(android.R.id.text1) == fragment.text);
        assertEquals("Wallet", fragment.text.getText().toString());

        controller.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        controller.pause().stop().destroy();
        assertEquals(List.of("create", "resume", "show", "hide", "pause", "stop", "destroy"), fragment.events);
    }
}
