package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapter stand-in binds its rows, passes row clicks on and asks for more at the end. */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    static class NameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        NameAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item);
        }
    }

    private RecyclerView layOut(BaseQuickAdapter<?, ?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter.bindToRecyclerView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void bindsItemsAndAClickReachesItsListener() {
        NameAdapter adapter = new NameAdapter(new ArrayList<>(Arrays.asList("Bike", "Moped")));
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        RecyclerView list = layOut(adapter);

        TextView second = (TextView) list.getChildAt(1);
        assertEquals("Moped", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList(1), clicked);
        assertEquals("Moped", adapter.getItem(clicked.get(0)));
    }

    @Test
    public void reachingTheLastRowAsksForMoreOnceUntilComplete() {
        NameAdapter adapter = new NameAdapter(new ArrayList<>(Arrays.asList("Bike")));
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++);
        RecyclerView list = layOut(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);

        // Still loading: binding again asks no more.
        adapter.notifyDataSetChanged();
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);

        adapter.addData("Car");
        adapter.loadMoreComplete();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests[0]);
        assertNotNull(list.getChildAt(1));
    }
}
