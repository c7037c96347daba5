package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.advertbundle.operationdialog.AdDialogLauncher;
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum;
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback;
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog;
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogFactory;
import com.cytavel.advertbundle.ubt.UbtPage;
import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The home page's marketing popup (marketing.popupWindow) and in-app push (marketing.newApp.push),
 * launched as the home page's messages launch them (AdDialogLauncher): a new user gets none the
 * server was not given, and a push the server has is loaded for showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HomeMarketingAdvertTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    /** What loading the dialog of [type] on the home page ended in: "shown" or the failure's code and message. */
    private String load(AdvertDialogTypeEnum type) throws InterruptedException {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] result = {null};
        AdDialogLauncher launcher = new AdDialogLauncher.Builder(home, type)
                .withPage(new UbtPage("app_home_new", "platform", "新版首页")).build();
        launcher.setRequestPriority(1);
        launcher.showImmediately(new DialogLoadCallback() {
            @Override
            public void onLoadSuccess(OperationDialog operationDialog) {
                result[0] = "shown";
            }

            @Override
            public void onLoadFailed(int errorCode, String message) {
                result[0] = errorCode + " " + message;
            }
        });
        BackendClient.await(() -> result[0] != null);
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /** A dialog made off the main thread for the application context, which has no lifecycle to follow, does not crash the app. */
    @Test
    public void aDialogMadeOffTheMainThreadForTheAppContextDoesNotCrash() throws Exception {
        Thread worker = new Thread(() -> OperationDialogFactory.INSTANCE.create(app, AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewUserGetsNoAdvertTheServerWasNotGivenAndAPushPutInIsShown() throws Exception {
        BackendClient.signIn(app, backend, "13800000141");
        assertEquals("101 未获取到活动信息！", load(AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG));
        assertEquals("101 未获取到活动信息！", load(AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH));

        AdsActions.state(backend.state()).pushes.add(new JSONObject().put("guid", "push-card")
                .put("mainTitle", "Monthly pass").put("subTitle", "First month off").put("activityPic", "")
                .put("jumpUrl", "https://m.example/card").put("canJump", true));
        assertEquals("shown", load(AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH));
    }
}
