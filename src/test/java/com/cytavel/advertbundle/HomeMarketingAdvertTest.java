package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.cytavel.advertbundle.operationdialog.AdDialogLauncher;
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum;
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback;
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog;
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogFactory;
import com.cytavel.advertbundle.ubt.UbtPage;
import com.cytavel.map.location.amap.AmapLocationFacade;
import com.cytavel.networking.ShadowNativeKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
        return load(new AdDialogLauncher.Builder(home, type));
    }

    private String load(AdDialogLauncher.Builder builder) throws InterruptedException {
        String[] result = {null};
        AdDialogLauncher launcher = builder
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

    /** The popup request carries the location's city and area codes: a popup the server has for that city and area is shown. */
    @Test
    public void aPopupOfTheLocatedCityAndAreaIsShown() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        AMapLocation located = new AMapLocation(fix);
        located.setCityCode("0571");
        located.setAdCode("330106");
        located.setDistrict("西湖区");
        located.setStreet("文三路");
        AmapLocationFacade.INSTANCE.updateLocation(located);
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("popup", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<JSONObject> popups = AdsActions.state(backend.state()).popups;
        popups.add(new JSONObject().put("guid", "popup-city").put("businessType", 2).put("activityTitle", "City ride pass")
                .put("activityResourceUrl", file.getAbsolutePath()).put("url", "https://m.example/pass").put("showTimes", 1)
                .put("cityCode", "0571").put("adCode", "330106"));
        try {
            AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            assertEquals("shown", load(new AdDialogLauncher.Builder(home, AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG, 2, 2, "2")));
        } finally {
            popups.clear();
            file.delete();
        }
    }
}
