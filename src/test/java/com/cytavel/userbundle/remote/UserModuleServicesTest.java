package com.cytavel.userbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.routerprotocol.service.homepage.TabRegistrar;
import com.cytavel.user.service.services.account.check.CheckContract;
import com.cytavel.user.service.services.account.check.task.SecurityCheckTask;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity;
import com.sankuai.waimai.router.Router;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The user module's services as the router registers them (UserModuleServiceInit): the local city
 * kept and announced, the home tab registrar's notice receiver opening the real-name result (its
 * failure offering a new upload), and the account check's id card screen letting the waiting task
 * go on only with the account's id number, and its phone check passing only with the code sent to
 * the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserModuleServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theChosenLocalCityIsKeptAndAnnounced() {
        LocalCityProvider cities = Router.getService(LocalCityProvider.class,
                "com.cytavel.userbundle.remote.service.localcity.LocalCityInfoServiceImpl");
        LocalCityInfo[] announced = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = (LocalCityInfo) intent.getSerializableExtra("localCity");
            }
        }, new IntentFilter("com.cytavel.userbundle.local_city"));
        Map<String, Object> city = new HashMap<>();
        city.put("cityCode", "021");
        city.put("cityName", "上海");
        city.put("sourceType", "x");

        cities.saveLocalCityInfo(app, city);
        shadowOf(Looper.getMainLooper()).idle();

        LocalCityInfo kept = cities.getLocalCityInfo(app);
        assertEquals("021", kept.getCityCode());
        assertEquals("上海", kept.getCityName());
        assertEquals("a source type that is no number is kept as 0", 0, kept.getSourceType());
        assertEquals("上海", announced[0].getCityName());
    }

    @Test
    public void aRealNameNoticeOpensTheResultOnlyForAFailure() {
        TabRegistrar tabs = Router.getService(TabRegistrar.class, "com.cytavel.userbundle.remote.UserHomeRegisterTabServiceImpl");
        tabs.registerPageTab(app);
        Intent passed = new Intent("com.cytavel.userbundle.action_notify").putExtra("type", "type.autonym").putExtra("status", 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(passed);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent failed = new Intent("com.cytavel.userbundle.action_notify").putExtra("type", "type.autonym").putExtra("status", 3);
        LocalBroadcastManager.getInstance(app).sendBroadcast(failed);
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AutonymResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("autonymResult", -1));
        // the result screen from that intent shows the failure and offers a new upload, which opens
        // the real-name status page and closes the result
        AutonymResultActivity shown = Robolectric.buildActivity(AutonymResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.getString(R.string.autonym_result_fail),
                ((TextView) shown.findViewById(R.id.autonym_result_tv)).getText().toString());
        shown.findViewById(R.id.reupload_tv).performClick();
        assertEquals(AutonymStatusActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void theIdCardCheckLetsTheTaskGoOnOnlyWithTheAccountsIdNumber() throws Exception {
        String token = BackendClient.signIn(app, backend, "13800000031");
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("certStatus", 1)
                .put("realName", "张三").put("personalId", "11010519491231002X"));
        StringBuilder task = new StringBuilder();
        CheckContract checks = Router.getService(CheckContract.class,
                "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl");

        checks.startCheckIdCard(app, "13800000031", new SecurityCheckTask() {
            @Override
            public void start() {
                task.append("start;");
            }

            @Override
            public void stop() {
                task.append("stop;");
            }
        });
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserIdCardVerifyActivity.class.getName(), opened.getComponent().getClassName());
        UserIdCardVerifyActivity screen = Robolectric.buildActivity(UserIdCardVerifyActivity.class, opened).setup().get();
        EditText idNumber = screen.findViewById(R.id.verify_input_edt);

        idNumber.setText("110105194912310011");
        screen.findViewById(R.id.verify_submit_tv).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("another id number: the screen stays", screen.isFinishing());
        assertEquals("", task.toString());

        idNumber.setText("11010519491231002x");
        screen.findViewById(R.id.verify_submit_tv).performClick();
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("start;", task.toString());
    }

    @Test
    public void thePhoneCheckPassesOnlyWithTheCodeSentToThePhone() throws Exception {
        String phone = "13800000032";
        StringBuilder results = new StringBuilder();
        CheckContract checks = Router.getService(CheckContract.class,
                "com.cytavel.userbundle.remote.service.account.check.UserAccountCheckServiceImpl");
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        checks.startCheckPhone(page, phone, passed -> results.append(passed).append(';'));
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(UserPhoneVerifyActivity.class.getName(), opened.getComponent().getClassName());
        String code = LoginActions.sentCode(backend.state(), phone);
        UserPhoneVerifyActivity screen = Robolectric.buildActivity(UserPhoneVerifyActivity.class, opened).setup().get();
        EditText input = screen.findViewById(R.id.verify_input_edt);

        input.setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.verify_submit_tv).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a wrong code: the screen stays", screen.isFinishing());

        input.setText(code);
        screen.findViewById(R.id.verify_submit_tv).performClick();
        await(screen::isFinishing);
        assertEquals("true;", results.toString());
    }
}
