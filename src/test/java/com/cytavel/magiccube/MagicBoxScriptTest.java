package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.Application;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.model.contractmodel.TextViewModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.configs.SceneConfig;
import com.cytavel.magiccube.v2.template.ViewTemplate;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.cytavel.networking.ShadowNativeKeys;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import backend.BackendClient;
import backend.BackendServer;

/** A card's logic script runs with the card's data and reaches the app through the card's bridges. */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxScriptTest {

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    private final List<Map<String, Object>> calls = new ArrayList<>();
    private final HashMap<String, Object> moreData = new HashMap<>();

    private MagicBoxLayout load(String url, String logic) {
        return load(url, logic, "");
    }

    private MagicBoxLayout load(String url, String logic, String moreNodes) {
        return load(url, logic, moreNodes, "");
    }

    private MagicBoxLayout load(String url, String logic, String moreNodes, String rootAttributes) {
        StyleModel doc = new StyleModel();
        doc.setStyleString("{\"type\":\"view\"," + rootAttributes + "\"logic\":\"" + logic + "\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"code\",\"text\":[{\"content\":\"${couponCode}\"}]}" + moreNodes + "]}");
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(url, doc);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicBoxLayout box = new MagicBoxLayout(activity);
        activity.setContentView(box);
        SceneConfig scene = new SceneConfig.SceneConfigBuilder()
                .setErrorListener(params -> calls.add(new HashMap<>(params))).build();
        HashMap<String, Object> data = new HashMap<>();
        data.put("couponCode", "SAVE10");
        data.put("picked", 1685577600000L);
        data.put("end", 1672531200000L);
        data.putAll(moreData);
        box.loadByUrl(url, data, scene, null, null);
        for (int i = 0; i < 200 && box.findViewWithTag("code") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (box.findViewWithTag("code") == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull(box.findViewWithTag("code"));
        return box;
    }

    @Test
    public void logicCallsNativeWithTheCardsData() {
        load("https://cube/script-native.json", "callNative({method: 'shown', code: data.couponCode})");
        assertEquals(1, calls.size());
        assertEquals("shown", calls.get(0).get("method"));
        assertEquals("SAVE10", calls.get(0).get("code"));
    }

    @Test
    public void setStateShowsTheDataTheScriptChanged() {
        MagicBoxLayout box = load("https://cube/script-state.json",
                "data.couponCode = 'NEW' + data.couponCode; setState({})");
        View code = box.findViewWithTag("code");
        assertEquals("NEWSAVE10", ((TextView) code).getText().toString());
    }

    /** The date picker bridge answers a picker node's date: the one it was given, or the end of its range when that lies beyond. */
    @Test
    public void datePickerBridgeAnswersThePickersDate() {
        String ask = "getDatePickerSelectOption({params: {nodeId: '%s'}, success: function (r) { callNative({date: r.data.date}) }});";
        load("https://cube/script-picker.json", String.format(ask, "inRange") + String.format(ask, "late"),
                ",{\"type\":\"datePicker\",\"nodeId\":\"inRange\",\"options\":{\"selectDate\":\"${picked}\"}}"
                        + ",{\"type\":\"datePicker\",\"nodeId\":\"late\","
                        + "\"options\":{\"selectDate\":\"${picked}\",\"endDate\":\"${end}\"}}");
        assertEquals(2, calls.size());
        assertEquals(1685577600000L, ((Number) calls.get(0).get("date")).longValue());
        assertEquals(1672531200000L, ((Number) calls.get(1).get("date")).longValue());
    }

    @Test
    public void setTimeoutRunsItsCallbackOnlyAfterTheDelay() {
        load("https://cube/script-timer.json",
                "setTimeout({delayMillis: '500', callback: function () { callNative({method: 'later'}) }});"
                        + "setTimeout({delayMillis: 'soon', callback: function () { callNative({method: 'never'}) }})");
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, calls.size());
        assertEquals("later", calls.get(0).get("method"));
    }

    /** A value a template writes at a nested binding path reaches the script's data at that path. */
    @Test
    public void valueSetAtANestedPathReachesTheScriptsData() {
        HashMap<String, Object> user = new HashMap<>();
        user.put("name", "Bob");
        moreData.put("user", user);
        MagicBoxLayout box = load("https://cube/script-nested-set.json",
                "setTimeout({delayMillis: '500', callback: function () { callNative({name: data.user.name}) }})");
        ViewTemplate template = new ViewTemplate(new TextViewModel());
        template.setCardContext(box.getViewContext());
        template.setDataSource(box.getCardData());
        template.setData("${user.name}", "Ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, calls.size());
        assertEquals("Ann", calls.get(0).get("name"));
    }

    /** The card's script fetches the signed-in user's credit score through the ajax bridge (module "platform") and shows it. */
    @Test
    @Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
    public void ajaxFetchesThroughTheGatewayAndTheCardShowsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendClient.signIn(app, backend, "13800000091");
        MagicBoxLayout box = load("https://cube/script-ajax.json",
                "ajax({data: {module: 'platform', action: 'user.credit.info'}, success: function (r) {"
                        + " data.score = r.code + ':' + r.data.creditScore; setState({}) }})",
                ",{\"type\":\"text\",\"nodeId\":\"score\",\"text\":[{\"content\":\"${score}\"}]}");
        BackendClient.await(() -> "0:100".equals(((TextView) box.findViewWithTag("score")).getText().toString()));
        assertEquals("0:100", ((TextView) box.findViewWithTag("score")).getText().toString());
    }

    /** A request that reaches no server answers the script with the transport's failure code and no data. */
    @Test
    public void ajaxThatReachesNoServerAnswersWithAFailureCode() throws Exception {
        load("https://cube/script-ajax-down.json",
                "ajax({url: 'http://127.0.0.1:9/api', data: {action: 'user.credit.info'},"
                        + " success: function (r) { callNative({method: 'answered', code: r.code, data: r.data}) }})");
        BackendClient.await(() -> !calls.isEmpty());
        assertEquals(1, calls.size());
        assertEquals("answered", calls.get(0).get("method"));
        assertEquals(-10001, ((Number) calls.get(0).get("code")).intValue());
        assertFalse(calls.get(0).containsKey("data"));
    }

    /**
     * A keyframe animation the script starts on a node (callMethod's startKeyframeAnimator): the
     * node's view passes through each keyframe's value (here down to the middle one's and back), not
     * only from the first to the last, and the script hears the animation start and end.
     */
    @Test
    public void keyframeAnimationPassesThroughEachKeyframe() {
        MagicBoxLayout box = load("https://cube/script-keyframes.json",
                "setTimeout({delayMillis: '1000', callback: function () {"
                        + " callMethod({params: {name: 'startKeyframeAnimator', params: {nodeId: 'bar', name: 'opacity', duration: 1,"
                        + " easing: 'linear', keyframes: [{percent: 0, value: 1}, {percent: 0.5, value: 0.2}, {percent: 1, value: 1}]}},"
                        + " onAnimationStart: function () { callNative({method: 'start'}) },"
                        + " onAnimationEnd: function () { callNative({method: 'end'}) }}) }})",
                ",{\"type\":\"line\",\"nodeId\":\"bar\",\"layout\":{\"width\":\"100rpx\",\"height\":\"2rpx\"}}");
        View bar = box.findViewWithTag("bar");
        // the animation starts a second on; its frames come as the test's clock moves
        ShadowChoreographer.setPaused(true);
        float lowest = 1f;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            lowest = Math.min(lowest, bar.getAlpha());
        }
        assertEquals(0.2f, lowest, 0.05f);
        assertEquals(1f, bar.getAlpha(), 0.01f);
        List<Object> heard = new ArrayList<>();
        for (Map<String, Object> call : calls) {
            heard.add(call.get("method"));
        }
        assertEquals(List.of("start", "end"), heard);
    }

    /** An animation the script removes while it still waits out its delay never plays. */
    @Test
    public void animationRemovedDuringItsDelayNeverPlays() {
        MagicBoxLayout box = load("https://cube/script-anim-removed.json",
                "setTimeout({delayMillis: '1000', callback: function () {"
                        + " callMethod({params: {name: 'startPropertyAnimator', params: {nodeId: 'bar', key: 'fade', name: 'opacity',"
                        + " value: 0.2, duration: 1, delay: 1, easing: 'linear'}}});"
                        + " callMethod({params: {name: 'removeAnimationByKey', params: {nodeId: 'bar', key: 'fade'}}}) }})",
                ",{\"type\":\"line\",\"nodeId\":\"bar\",\"layout\":{\"width\":\"100rpx\",\"height\":\"2rpx\"}}");
        View bar = box.findViewWithTag("bar");
        ShadowChoreographer.setPaused(true);
        float lowest = 1f;
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            lowest = Math.min(lowest, bar.getAlpha());
        }
        assertEquals(1f, lowest, 0.01f);
    }

    /**
     * A card whose document asks for its script's lifecycle: the script hears it appear while shown,
     * disappear when hidden, appear again; the host's release ends it (disappear, destroyed), and the
     * timer the script set as it appeared never fires after that.
     */
    @Test
    public void scriptHearsTheCardAppearAndDisappearAndItsTimersEndWithIt() {
        String hook = "function %s() { callNative({method: '%s'}) }";
        MagicBoxLayout box = load("https://cube/script-lifecycle.json",
                "function didAppear() { callNative({method: 'appear'});"
                        + " setTimeout({delayMillis: '500', callback: function () { callNative({method: 'timer'}) }}) }"
                        + String.format(hook, "didDisappear", "disappear") + String.format(hook, "onDestroyed", "destroyed"),
                "", "\"configuration\":{\"jsLifecycle\":true},");
        box.setVisibility(View.GONE);
        box.setVisibility(View.VISIBLE);
        box.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Object> heard = new ArrayList<>();
        for (Map<String, Object> call : calls) {
            heard.add(call.get("method"));
        }
        assertEquals(List.of("appear", "disappear", "appear", "disappear", "destroyed"), heard);
    }

    /**
     * A gallery banner tells the script's handler (its onPageSelected) each page it turns to. (Its
     * first page is selected while the card first renders, before the card's script runs.)
     */
    @Test
    public void galleryTellsTheScriptThePageItShows() {
        List<Object> ads = new ArrayList<>();
        for (String title : new String[] {"Ride", "Save"}) {
            HashMap<String, Object> ad = new HashMap<>();
            ad.put("title", title);
            ads.add(ad);
        }
        moreData.put("ads", ads);
        load("https://cube/script-gallery.json", "function pageShown(index) { callNative({page: index}) }",
                ",{\"type\":\"Gallery\",\"nodeId\":\"ads\",\"loopTime\":1000,\"onPageSelected\":\"pageShown\","
                        + "\"listData\":\"${ads}\",\"scopePrefixName\":\"item\",\"layout\":{\"width\":\"600rpx\",\"height\":\"200rpx\"},"
                        + "\"childList\":[{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"text\":[{\"content\":\"${item.title}\"}]}]}]}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        List<Object> pages = new ArrayList<>();
        for (Map<String, Object> call : calls) {
            pages.add(((Number) call.get("page")).intValue());
        }
        assertEquals(List.of(1, 0), pages);
    }
}
