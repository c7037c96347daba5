package backend;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cytavel.configcenterclient.ConfigUpdater;
import com.cytavel.configcenterclient.ConfigUpdaterImpl;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.hiubt.UbtConfig;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.HiUbtReset;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.remote.service.account.AccountService;
import com.cytavel.userbundle.widget.SplitNumberEditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** The app's gateway client (HttpSdk) pointed at a test's backend stand-in. */
public final class BackendClient {

    private BackendClient() {
    }

    /**
     * The stand-in started and the app's gateway setting pointed at it, as the README's start
     * command does before the start: called from a test class's @BeforeClass, before Robolectric
     * creates the Application, so the app's own start builds its clients on it.
     */
    public static BackendServer serve() throws Exception {
        BackendServer backend = BackendServer.start();
        GatewayConfig.getInstance().setServerUrl(backend.url());
        return backend;
    }

    /** From @AfterClass: the gateway setting back to the test run's default, the stand-in stopped. */
    public static void stop(BackendServer backend) throws Exception {
        GatewayConfig.getInstance().setServerUrl(null);
        if (backend != null) {
            backend.stop();
        }
        HiUbtReset.reset();
    }

    /**
     * [phone] signs in as a user does, through the app's own pages: /user/login, the number, the
     * protocol ticked, "get code", then the code the stand-in sent typed on the code page. The
     * app stores the session itself; returns the token it stored.
     */
    public static String signIn(Application app, BackendServer backend, String phone) throws Exception {
        String before = UserDbHelper.getInstance().getUserInfo().getToken();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        // what the app started before (the home page's permission request) is not the sign-in's
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ServiceRouter.navigate(app, "/user/login");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SplitNumberEditText) login.findViewById(R.id.mobilePhoneEdt)).setText(phone);
        tap(login.findViewById(R.id.protocolRl));
        tap(login.findViewById(R.id.loginTv));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent codePage = shadowOf(login).getNextStartedActivity();
        if (codePage == null) {
            throw new IllegalStateException("no code page opened for " + phone);
        }
        VerificationCodeActivity verification = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
        ((EditText) verification.findViewById(R.id.verification_code_edt)).setText(LoginActions.sentCode(backend.state(), phone));
        // an app already signed in is signed in before the code: the new session is the stored token's change
        BooleanSupplier signedIn = () -> new AccountService().isLogin()
                && !Objects.equals(before, UserDbHelper.getInstance().getUserInfo().getToken());
        await(signedIn);
        if (!signedIn.getAsBoolean()) {
            throw new IllegalStateException(phone + " not signed in");
        }
        // what the sign-in's pages started and showed (the code page, its toasts and dialogs) is not the test's
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(login).getNextStartedActivityForResult() != null || shadowOf(app).getNextStartedActivity() != null) {
        }
        ShadowToast.reset();
        ShadowDialog.reset();
        return UserDbHelper.getInstance().getUserInfo().getToken();
    }

    /** A tap as a user makes it: the pages drop taps that come within half a second of the last. */
    public static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most ~7.5 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Runs the main looper until the latest dialog shows [viewId]; that dialog. */
    public static Dialog awaitDialogWith(int viewId) throws InterruptedException {
        for (int wait = 0; wait < 300; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog with the view");
    }

    /**
     * The config centre's [module] is updated and its values are in the store: the store reports the
     * update before its transaction commits, and a value read before that keeps the default.
     */
    public static boolean configModuleFetched(ConfigUpdaterImpl updater, String module) {
        return updater != null
                && updater.getModuleUpdateState(module) == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS
                && !updater.getRepository().getModuleConfigs(module).isEmpty();
    }

    /** Runs the main looper until the start's config centre has fetched the server's [module] (at most ~30 s). */
    public static void awaitConfigModule(String module) throws Exception {
        Field updater = ConfigUpdaterImpl.class.getDeclaredField("INSTANCE");
        updater.setAccessible(true);
        for (int wait = 0; wait < 600 && !configModuleFetched((ConfigUpdaterImpl) updater.get(null), module); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * HiUBT sends its records to the backend's collector (/ubt) in place of the one the app's start
     * set up; the test undoes it with HiUbtReset.reset() when it stops the backend.
     */
    public static void collectUbt(Context app, BackendServer backend) throws Exception {
        HiUbtReset.reset();
        String collector = backend.url() + "/ubt";
        HiUbtManager.init(new UbtConfig() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getChannelId() {
                return collector;
            }
        });
    }
}
