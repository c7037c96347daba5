package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.bridge.CustomComponent;
import com.cytavel.magiccube.v2.configs.MagicConfig;
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate;
import com.cytavel.magiccube.v2.configs.SceneConfig;
import com.cytavel.magiccube.widget.BorderProgressView;
import com.cytavel.magiccube.widget.MagicBoxLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sankuai.waimai.router.service.ServiceLoader;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cytavel.magiccube.widget.banner.WKBorderBanner;
import com.cytavel.magiccube.widget.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cytavel.magiccube.widget.rollingtext.WKRollingTextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A card's nodes of the widget types (a progress bar, an input, a dashed line, an app component) are shown by their widgets with the card's data. */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxWidgetTest {

    static final String URL = "https://cube/ride-progress.json";
    static final String DOC = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"progress\",\"nodeId\":\"bar\",\"progress\":\"${percent}\",\"maxProgress\":\"${max}\","
            + " \"progressColor\":\"#FF6600\",\"layout\":{\"width\":\"300rpx\",\"height\":\"12rpx\"}},"
            + "{\"type\":\"input\",\"nodeId\":\"name\",\"maxLength\":\"${limit}\","
            + " \"text\":{\"content\":\"${name}\"},\"place\":{\"content\":\"${hint}\"}}]}";

    /** The app's component a card names: it shows the card's points. */
    public static class RideBadge implements CustomComponent<TextView> {
        private TextView view;

        @Override
        public TextView createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void render(Object data, Object scopeData, int scopeIndex) {
            view.setText(((Map<?, ?>) data).get("points") + " points");
        }

        @Override
        public void onAttachedToWindow() {
        }

        @Override
        public void onDetachedFromWindow() {
        }

        @Override
        public void onVisibilityChanged(boolean hasVisible) {
        }

        @Override
        public void release() {
        }
    }

    private static <T extends View> T load(String url, String document, HashMap<String, Object> data, String tag) {
        return load(url, document, data, tag, null);
    }

    private static <T extends View> T load(String url, String document, HashMap<String, Object> data, String tag, MagicConfig config) {
        StyleModel doc = new StyleModel();
        doc.setStyleString(document);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(url, doc);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        activity.setContentView(box);
        if (config == null) {
            box.loadByUrl(url, data, (SceneConfig) null, null, null);
        } else {
            box.loadByUrl(url, data, config, null, null);
        }
        T view = null;
        for (int i = 0; i < 200 && view == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            view = box.findViewWithTag(tag);
            if (view == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull(view);
        return view;
    }

    @Test
    public void progressAndInputShowTheCardsValues() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("percent", "40");
        data.put("name", "Ada");
        data.put("hint", "Your name");
        data.put("max", "50");
        data.put("limit", "4");
        BorderProgressView bar = load(URL, DOC, data, "bar");
        assertEquals(50, bar.getMax());
        assertEquals(40, bar.getProgress());

        EditText name = ((View) bar.getParent()).findViewWithTag("name");
        assertEquals("Ada", name.getText().toString());
        assertEquals("Your name", name.getHint().toString());
        // the node's maxLength: a fifth letter is not taken
        name.setText("Adams");
        assertEquals("Adam", name.getText().toString());
    }

    /**
     * A card's value longer than the input's maxLength shows cut, the cursor at its end; an input's
     * regex takes a typed character that replaces a selected one when the result matches.
     */
    @Test
    public void inputCutsALongValueAndTakesAReplacingEdit() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", "Adams");
        data.put("limit", "4");
        data.put("pin", "123");
        data.put("rule", "\\d{0,3}");
        EditText name = load("https://cube/ride-pin.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"input\",\"nodeId\":\"name\",\"maxLength\":\"${limit}\","
                        + "\"text\":{\"content\":\"${name}\"}},{\"type\":\"input\",\"nodeId\":\"pin\","
                        + "\"inputRegex\":\"${rule}\",\"text\":{\"content\":\"${pin}\"}}]}",
                data, "name");
        assertEquals("Adam", name.getText().toString());
        assertEquals(4, name.getSelectionEnd());

        EditText pin = ((View) name.getParent()).findViewWithTag("pin");
        pin.getText().replace(2, 3, "4");
        assertEquals("124", pin.getText().toString());
    }

    /** A qrcode node shows the code of its content (the card's value), drawn at its size. */
    @Test
    public void qrCodeShowsTheCodeOfItsContentAtItsSize() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ride", "https://cytavel.com/ride/8600123456");
        ImageView code = load("https://cube/ride-code.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"qrcode\",\"nodeId\":\"code\",\"content\":\"${ride}\","
                        + "\"size\":\"100px\",\"layout\":{\"marginTop\":\"0px\"}}]}",
                data, "code");
        assertNotNull("no code drawn", code.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertEquals(100, bitmap.getWidth());
        // a scanner reads the card's value from it
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("https://cytavel.com/ride/8600123456", new QRCodeReader().decode(scanned).getText());
    }

    /** A line node of type dash with no lengths of its own is drawn with gaps (the default intervals). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashedLineIsDrawnWithGaps() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("kind", "dash");
        View line = load("https://cube/ride-divider.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"line\",\"nodeId\":\"line\",\"lineType\":\"${kind}\","
                        + "\"layout\":{\"width\":\"100px\",\"height\":\"4px\"}}]}",
                data, "line");
        Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        int gaps = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() / 2) == 0) gaps++;
        }
        assertEquals(100, bitmap.getWidth());
        assertTrue("drawn solid", gaps > 20);
    }

    /** A rolling text shows its content, then rolls to its target content after its delay. */
    @Test
    public void rollingTextRollsToItsTargetAfterItsDelay() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("from", "100");
        data.put("to", "120");
        data.put("delay", "500");
        WKRollingTextView amount = load("https://cube/ride-amount.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"rollingText\",\"nodeId\":\"amount\","
                        + "\"text\":{\"content\":\"${from}\"},\"targetContent\":\"${to}\",\"rollingAnimDelay\":\"${delay}\"}]}",
                data, "amount");
        assertEquals("100", amount.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("100", amount.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("120", amount.getText());
    }

    /** A list node shows an item for each element of its data, each bound to its element. */
    @Test
    public void listShowsAnItemForEachElement() {
        HashMap<String, Object> data = new HashMap<>();
        List<Object> rides = new ArrayList<>();
        for (String name : new String[] {"Bike", "Moped"}) {
            HashMap<String, Object> ride = new HashMap<>();
            ride.put("name", name);
            rides.add(ride);
        }
        data.put("rides", rides);
        RecyclerView list = load("https://cube/ride-list.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"list\",\"nodeId\":\"rides\",\"orientation\":\"column\","
                        + "\"listData\":\"${rides}\",\"scopePrefixName\":\"item\",\"childList\":[{\"type\":\"view\",\"children\":["
                        + "{\"type\":\"text\",\"nodeId\":\"ride\",\"text\":[{\"content\":\"${item.name}\"}]}]}]}]}",
                data, "rides");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals("Bike", ((TextView) list.getChildAt(0).findViewWithTag("ride")).getText().toString());
        assertEquals("Moped", ((TextView) list.getChildAt(1).findViewWithTag("ride")).getText().toString());
    }

    /** The page a banner shows now: its item's title. */
    private static String shownTitle(ViewPager2 pager) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        return ((TextView) page.findViewWithTag("title")).getText().toString();
    }

    /**
     * A banner node shows its data's elements as pages, the first one first, turns to the next by
     * itself after its loop time and from the last on to the first; its indicator marks the page.
     */
    @Test
    public void bannerShowsItsElementsAsPagesThatTurnByThemselves() {
        HashMap<String, Object> data = new HashMap<>();
        List<Object> ads = new ArrayList<>();
        for (String title : new String[] {"Ride", "Save"}) {
            HashMap<String, Object> ad = new HashMap<>();
            ad.put("title", title);
            ads.add(ad);
        }
        data.put("ads", ads);
        WKBorderBanner<?, ?> banner = load("https://cube/ride-banner.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"banner\",\"nodeId\":\"ads\",\"loopTime\":1000,"
                        + "\"scrollTime\":300,\"listData\":\"${ads}\",\"scopePrefixName\":\"item\","
                        + "\"layout\":{\"width\":\"600rpx\",\"height\":\"200rpx\"},\"childList\":[{\"type\":\"view\",\"children\":["
                        + "{\"type\":\"text\",\"nodeId\":\"title\",\"text\":[{\"content\":\"${item.title}\"}]}]}]},"
                        + "{\"type\":\"bannerIndicator\",\"nodeId\":\"dots\",\"bannerNodeId\":\"ads\"}]}",
                data, "ads");
        ViewPager2 pager = banner.getViewPager2();
        RectangleIndicator dots = ((View) banner.getParent()).findViewWithTag("dots");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ride", shownTitle(pager));
        assertEquals(2, dots.getPageCount());
        assertEquals(0, dots.getCurrentPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Save", shownTitle(pager));
        assertEquals(1, dots.getCurrentPosition());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Ride", shownTitle(pager));
        assertEquals(0, dots.getCurrentPosition());
    }

    @Test
    public void customNodeShowsTheComponentTheRouterHolds() {
        ServiceLoader.put(CustomComponent.class, "c_RideBadge", RideBadge.class, false);
        HashMap<String, Object> data = new HashMap<>();
        data.put("points", 12);
        View badge = load("https://cube/ride-badge.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"custom\",\"nodeId\":\"ghost\",\"componentName\":\"c_NoSuchComponent\"},"
                        + "{\"type\":\"custom\",\"nodeId\":\"badge\",\"componentName\":\"c_RideBadge\"}]}",
                data, "badge");
        assertEquals("12 points", ((TextView) ((android.view.ViewGroup) badge).getChildAt(0)).getText().toString());
        // a component the router does not hold: its node is left out, the rest of the card shows
        assertNull(badge.getRootView().findViewWithTag("ghost"));
    }

    @Test
    public void customNodeOfTheHostsFactoryShowsItsView() {
        ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate> factories = new ConcurrentHashMap<>();
        factories.put("c_RideBadge", new MagicCubeCustomerFactoryTemplate() {
            @Override
            public View createView(Context context, String typeName, HashMap<String, Object> allData, HashMap<String, Object> scopeData) {
                TextView view = new TextView(context);
                view.setText(typeName + ": " + allData.get("points"));
                return view;
            }

            @Override
            public void updateView(View view, HashMap<String, Object> allData, HashMap<String, Object> scopeData) {
            }
        });
        HashMap<String, Object> data = new HashMap<>();
        data.put("points", 7);
        View badge = load("https://cube/ride-badge-host.json",
                "{\"type\":\"view\",\"children\":[{\"type\":\"custom\",\"nodeId\":\"badge\",\"componentName\":\"c_RideBadge\"}]}",
                data, "badge", new MagicConfig.Builder().withTemplateFactories(factories).build());
        assertEquals("c_RideBadge: 7", ((TextView) ((android.view.ViewGroup) badge).getChildAt(0)).getText().toString());
    }
}
