package com.cytavel.library.lego.helper.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.library.lego.LegoLayoutPage;
import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.engine.Lego;
import com.cytavel.library.lego.helper.grid.adapter.GridViewPagerAdapter;
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightHelper;
import com.cytavel.library.lego.helper.grid.helper.GridSpotlightHelper2;
import com.cytavel.library.lego.helper.grid.model.GridListEntity;
import com.cytavel.library.lego.helper.grid.model.GridSpotlight;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The grid card as the lego engine makes it for a grid module (module type 5): its data picks the
 * grid style, the items show with their names, and a tapped item opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class GridCardTest {

    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private Map<String, Object> spotlight;

    private View bind(int style, int count) {
        return bind(style, count, "");
    }

    private View bind(int style, int count, String icon, String... marks) {
        ModuleEntity module = new ModuleEntity();
        module.setModuleType(5);
        LegoLayoutPage card = (LegoLayoutPage) new Lego.Builder.CardFactory().provide(module);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        card.onAttachPage(parent);

        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("gridName", "item" + i);
            item.put("guid", "g" + i);
            item.put("deepLink", "https://example.com/grid/" + i);
            item.put("appGridImg", icon);
            if (i == 0 && spotlight != null) {
                item.put("spotlight", spotlight);
            }
            items.add(item);
        }
        List<Map<String, Object>> cornerMarks = new ArrayList<>();
        for (int i = 0; i < marks.length; i++) {
            Map<String, Object> mark = new HashMap<>();
            mark.put("gridGuid", "g" + i);
            mark.put("guid", marks[i]);
            mark.put("cornerName", "new");
            mark.put("resourceType", 2);
            cornerMarks.add(mark);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("cornerMarks", cornerMarks);
        data.put("style", style);
        data.put("row", 1);
        data.put("column", 4);
        data.put("items", items);
        card.onDataRefresh(data, LegoDataSource.NET_DATA_SOURCE);
        assertEquals(1, card.getItemCount());

        RecyclerView.ViewHolder holder = card.onCreateViewHolder(0);
        parent.addView(holder.itemView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.onBindViewHolder(holder, 0, 0);
        layout(holder.itemView);
        return holder.itemView;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void singleRowGridShowsItemsAndOpensTheTappedLink() {
        View card = bind(2, 3);
        RecyclerView list = card.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("item1", ((TextView) second.findViewById(R.id.gridItemName)).getText().toString());

        second.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/grid/1", opened.getStringExtra("url"));
    }

    /** A tapped item's corner mark stays gone for the day, and only its own mark. */
    @Test
    public void aTappedCornerMarkStaysGoneAndNoOtherMark() {
        RecyclerView list = bind(2, 2, "", "m12", "m123").findViewById(R.id.recyclerView);
        list.getLayoutManager().findViewByPosition(1).performClick();

        list = bind(2, 2, "", "m12", "m123").findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.gridItemCorner).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.gridItemCorner).getVisibility());
    }

    /** Glide 3 (moved to AndroidX by the build) loads an item's icon in one of the app's screens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void itemIconsAreLoadedFromTheirAddressesOnAnAppCompatScreen() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            View card = bind(2, 1, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            RecyclerView list = card.findViewById(R.id.recyclerView);
            ImageView icon = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.gridItemIcon);
            for (int wait = 0; wait < 400 && icon.getDrawable() == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertNotNull(icon.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pagedGridSplitsItemsIntoPagesOfRowTimesColumn() {
        View card = bind(0, 6);
        ViewPager pager = card.findViewById(R.id.viewPager);
        GridViewPagerAdapter pages = (GridViewPagerAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals(4, pages.getViews().get(0).getAdapter().getItemCount());
        assertEquals(2, pages.getViews().get(1).getAdapter().getItemCount());
    }

    /** A page that registers itself as the spotlight's host sees the first item's spotlight shown over it. */
    @Test
    @Config(qualifiers = "w320dp-h800dp") // tall enough for the explanation below the lit item
    public void theFirstItemsSpotlightIsShownForTheRegisteredHost() {
        List<GridSpotlight> shown = new ArrayList<>();
        GridSpotlightHelper.SpotlightState.setCallback(new GridSpotlightHelper2() {
            public void showSpotlight(GridSpotlight spot) { shown.add(spot); }
            public void showSpotlightWithId(GridSpotlight spot, String id) { }
            public void showSpotlightAtPosition(String id, int row, int column, GridSpotlight spot) { }
            public boolean isSpotlightVisible() { return false; }
            public int getSpotlightIndex() { return 0; }
            public int getSpotlightCount() { return 0; }
            public Pair<Boolean, String> validateSpotlight(int position, GridListEntity data) { return new Pair<>(true, null); }
            public ViewGroup getContainerView() { return activity.findViewById(android.R.id.content); }
            public boolean isPageScrolling() { return false; }
        });
        try {
            spotlight = new HashMap<>();
            spotlight.put("guid", "s1");
            spotlight.put("imgPath", "https://example.com/spotlight.png");
            bind(2, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, shown.size());
            assertEquals("s1", shown.get(0).getGuid());
        } finally {
            GridSpotlightHelper.SpotlightState.setCallback(null);
            GridSpotlightHelper.SpotlightState.setShown(false);
            GridSpotlightHelper.SpotlightState.setPageKey("");
        }
    }
}
