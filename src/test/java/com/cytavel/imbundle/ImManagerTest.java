package com.cytavel.imbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.imbundle.callback.ConnectCallback;
import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.SparrowCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongCloudHost;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The IM client as a caller drives it (init, connect with the user's token) over the RongCloud
 * stand-in, for a user signed in through the app: messages that another user sends, while the user
 * is away and while connected, are stored in the IM database and listed for the Flutter pages by
 * the "puhui" sparrow service the app registers, the user's id by its "ph_service"; a token the
 * cloud never issued is refused, and only a logout lets the client connect again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ImManagerTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private String session;
    private final BlockingQueue<String> connected = new ArrayBlockingQueue<>(2);
    private final ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onSuccess(String userId) {
            connected.add("success " + userId);
        }

        @Override
        public void onError(String error) {
            connected.add(error);
        }
    };

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        session = BackendClient.signIn(app, backend, "13800000394");
        ImManager.Companion.init(app, "im-app-key");
    }

    @After
    public void tearDown() {
        ImManager.Companion.logout2();
        // the status LiveData is the process's: its posted sign-out is applied before the next test
        shadowOf(Looper.getMainLooper()).idle();
        ImManager.Companion.clearListeners();
    }

    private Object call(String method, Map<String, Object> params) throws InterruptedException {
        BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);
        FlutterMethodChannelHandler.performAction(app, null, method, params,
                new SparrowCallback((status, data) -> answers.add(new Object[]{data})));
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(method + " answered", answer);
        return answer[0];
    }

    private static TextMessage chat(int type, String data) throws Exception {
        return TextMessage.obtain(new JSONObject().put("type", type).put("data", new JSONObject(data)).toString());
    }

    private static Map<String, Object> page(String conversationId, int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentId", conversationId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        return params;
    }

    @Test
    public void messagesSentToTheUserAreStoredAndListedForTheirConversation() throws Exception {
        List<ImMessage> heard = new ArrayList<>();
        ImManager.Companion.addListener(heard::add);
        List<String> commands = new ArrayList<>();
        ImManager.Companion.setCmdMessageListener((name, data) -> commands.add(name + ":" + data));
        String token = RongCloudHost.issueToken("im-1001");
        RongCloudHost.send("driver-7", "im-1001", chat(14, "{\"content\":\"我已到达上车点\"}"));

        ImManager.Companion.connect(token, connectCallback);
        assertEquals("success im-1001", connected.poll(5, TimeUnit.SECONDS));
        assertEquals("im-1001", ImManager.Companion.getUserId());
        Thread.sleep(5);
        RongCloudHost.send("driver-7", "im-1001", chat(1, "{\"content\":\"好的\"}"));
        Thread.sleep(5);
        RongCloudHost.send("driver-7", "im-1001", chat(15, "{\"shortAddress\":\"人民广场\"}"));
        RongCloudHost.send("driver-7", "im-1001", CommandMessage.obtain("orderCancel", "{}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ImManager.Companion.getConnectionStatus());
        assertEquals(3, heard.size());
        assertEquals(Arrays.asList("orderCancel:{}"), commands);
        // the pages get types 14 to 16 only, the latest first, a page at a time
        assertEquals(Arrays.asList("{\"shortAddress\":\"人民广场\"}", "{\"content\":\"我已到达上车点\"}"),
                call("puhui.centerDetailList", page("driver-7", 0, 10)));
        assertEquals(Arrays.asList("{\"content\":\"我已到达上车点\"}"),
                call("puhui.centerDetailList", page("driver-7", 1, 2)));
        assertEquals(Arrays.asList(), call("puhui.centerDetailList", page("driver-8", 0, 10)));
        assertEquals(backend.state().tokens.get(session).guid, call("ph_service.getUserNewId", new HashMap<>()));
    }

    @Test
    public void aTokenTheCloudNeverIssuedIsRefusedAndOnlyALogoutConnectsAgain() throws Exception {
        ImManager.Companion.connect("not-a-token", connectCallback);
        assertEquals(ImManager.Companion.getRONGCLOUD_IM_TOKEN_INCORRECT(), connected.poll(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ImManager.Companion.getConnectionStatus());

        String token = RongCloudHost.issueToken("im-1002");
        ImManager.Companion.connect(token, connectCallback);
        assertEquals(null, connected.poll(100, TimeUnit.MILLISECONDS));
        ImManager.Companion.logout2();
        ImManager.Companion.connect(token, connectCallback);
        assertEquals("success im-1002", connected.poll(5, TimeUnit.SECONDS));
    }
}
