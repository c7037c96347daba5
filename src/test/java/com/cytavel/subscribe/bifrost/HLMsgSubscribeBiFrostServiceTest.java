package com.cytavel.subscribe.bifrost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The mini-program plugin "message/subscribe" as the container finds it (BifrostBridgeManager):
 * a call without its calendar item, or of a method it does not know, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HLMsgSubscribeBiFrostServiceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();
    /** A page's call, as the container hands it to the plugin the app marks with "message/subscribe"; its answer. */
    private JSONObject call(String method, JSONObject param) throws Exception {
        Class<BaseBiFrostPlugin> module = BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("message/subscribe");
        JSONObject params = new JSONObject();
        params.put("method", method);
        params.put("param", param);
        App app = () -> { };
        Page page = () -> app;
        int before = answers.size();
        module.newInstance().doAction(activity, "app1", params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(page, app));
        for (int wait = 0; wait < 200 && answers.size() == before; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(before + 1, answers.size());
        return answers.get(before);
    }

    @Test
    public void aCallWithoutItsItemOrOfAnUnknownMethodIsRefused() throws Exception {
        JSONObject missing = call("msg_setCalendarSchedule", null);
        assertEquals(-1, missing.getIntValue("errorCode"));
        assertEquals("参数为空", missing.getString("message"));
        assertEquals("暂不支持该功能", call("msg_openCalendar", new JSONObject()).getString("message"));
    }
}
