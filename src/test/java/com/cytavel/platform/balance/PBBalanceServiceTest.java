package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.service.PBBalanceService;
import com.cytavel.platform.balance.service.callback.OpenCallback;
import com.cytavel.router.ServiceRouter;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The balance's withdraw-account dialog as the pay module opens it (BindingGuideAbility: the
 * PBBalanceService that PBBalanceServiceInit registers): the user's accounts come from the server
 * (com.alphapay.withdraw.channelList) with the component's DSL, the component shows as a dialog over
 * the page, and its close hands the accounts back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PBBalanceServiceTest {

    private static final String DSL_URL = "https://cube/wam.json";
    private static final String DSL = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"title\",\"text\":[{\"content\":\"${fromPage}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"close\",\"text\":[{\"content\":\"X\"}],"
            + " \"action\":{\"click\":{\"url\":\"cubeapp://app.example/closepop\"}}}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();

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
        token = BackendClient.signIn(app, backend, "13800000005");
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(app));
        StyleModel doc = new StyleModel();
        doc.setStyleString(DSL);
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(DSL_URL, doc);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the launcher's one-at-a-time guard lets go after 800 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open() throws InterruptedException {
        PBBalanceService service = ServiceRouter.getService(PBBalanceService.class);
        assertNotNull(service);
        service.openWAMDialog(activity, Collections.singletonMap("fromPage", "withdraw"), new OpenCallback() {
            @Override
            public void onOpenSuccess() {
                events.add("open");
            }

            @Override
            public void onOpenError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onClose(Map<String, ?> data) {
                events.add("close " + ((List<?>) data.get("payAccountList")).size());
            }
        });
        for (int wait = 0; wait < 300 && events.isEmpty(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void dialogShowsTheComponentAndHandsBackTheAccountsOnClose() throws Exception {
        PayActions.setWamDslUrl(backend.state(), DSL_URL);
        Map<String, Object> account = new HashMap<>();
        account.put("payAccountType", "ALIPAY");
        account.put("account", "138****0005");
        PayActions.wallet(backend.state(), backend.state().tokens.get(token)).withdrawAccounts.add(account);

        open();

        assertEquals("[open]", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.getWindow().getDecorView().findViewWithTag("title");
        assertEquals("withdraw", title.getText().toString());
        View close = dialog.getWindow().getDecorView().findViewWithTag("close");
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[open, close 1]", events.toString());
    }

    @Test
    public void signedOutOrWithoutAComponentTheDialogIsRefused() throws Exception {
        open();
        assertEquals("[error " + com.cytavel.platform.balance.model.error.WAMErrorTypes.OTHER_ERROR.getCode() + "]", events.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        events.clear();
        backend.state().tokens.remove(token);
        open();
        assertEquals("[error 103]", events.toString());
    }
}
