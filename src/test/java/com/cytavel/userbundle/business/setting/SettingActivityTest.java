package com.cytavel.userbundle.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.rentcar.R;
import com.cytavel.unpaid.UnpaidOrderHelper;
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The settings page as the me page opens it (SettingActivity.start): a signed-in user's feedback
 * row opens the feedback web page; "check for updates" with no newer release at the server says the
 * app is up to date, with one for a newer Android says so; the repair dialog confirms a repair (no
 * account deletion); logging out ends the session at the server and on the phone, keeps the account
 * for switching, offers the next account its unpaid orders again and opens the home page, and the
 * user who signs in again has the same account (its id); signed out, the account rows and the
 * logout button are hidden; a second quick tap on the voice notice switch leaves it as saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SettingActivityTest {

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

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static SettingActivity openSettings() {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingActivity.start(me);
        return next(me, SettingActivity.class);
    }

    @Test
    public void theFeedbackRowOpensTheFeedbackPage() throws Exception {
        BackendClient.signIn(app, backend, "13800000041");
        SettingActivity settings = openSettings();

        View feedback = settings.findViewById(R.id.feedback);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(settings).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://m.rideapp.example/AppMySuggestionH5/"));
        assertTrue(url, url.endsWith("/latest/pr_index_home.html#/home"));
    }

    /** The latest toast's words (the app's toasts show their text in their own view). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkingForUpdatesWithNoNewerReleaseSaysTheAppIsUpToDate() throws Exception {
        MeActions.setRelease(backend.state(), null);
        BackendClient.signIn(app, backend, "13800000043");
        SettingActivity settings = openSettings();

        BackendClient.tap(settings.findViewById(R.id.check_update));
        String upToDate = app.getString(R.string.app_update_error_no_new_version);
        BackendClient.await(() -> upToDate.equals(latestToast()));

        assertEquals(upToDate, latestToast());
    }

    @Test
    public void checkingForUpdatesWithAReleaseForANewerAndroidSaysSo() throws Exception {
        MeActions.setRelease(backend.state(), new MeActions.Release("99.1.0", "fixes", backend.url() + "/app.apk", false, 99));
        BackendClient.signIn(app, backend, "13800000044");
        SettingActivity settings = openSettings();

        BackendClient.tap(settings.findViewById(R.id.check_update));
        String tooOld = "The new version needs a newer Android version";
        BackendClient.await(() -> tooOld.equals(latestToast()));

        assertEquals(tooOld, latestToast());
        MeActions.setRelease(backend.state(), null);
    }

    @Test
    public void theRepairDialogConfirmsTheRepair() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.fixApp).performClick();
        View repair = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> buttons = new ArrayList<>();
        repair.findViewsWithText(buttons, "Confirm", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        buttons.clear();
        repair.findViewsWithText(buttons, "Delete account", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, buttons.size());
    }

    @Test
    public void signedOutTheAccountRowsAndLogoutAreHidden() {
        SettingActivity settings = openSettings();
        // the title bar: the back icon at the start, beside the title, not under or over it
        View back = settings.findViewById(R.id.left_img);
        TextView title = settings.findViewById(R.id.title);
        int[] backAt = new int[2];
        int[] titleAt = new int[2];
        back.getLocationInWindow(backAt);
        title.getLocationInWindow(titleAt);
        assertEquals(settings.getString(R.string.me_setting_title), title.getText().toString());
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        assertTrue(backAt[0] + back.getWidth() <= titleAt[0]);
        assertEquals(backAt[1] + back.getHeight() / 2, titleAt[1] + title.getHeight() / 2, 1);

        assertEquals(View.GONE, settings.findViewById(R.id.feedback).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.account_and_security_ll).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.bottom_button_ll).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.about_us).getVisibility());
    }

    @Test
    public void aSecondQuickTapOnTheVoiceSwitchLeavesItAsSaved() throws Exception {
        BackendClient.signIn(app, backend, "13800000045");
        SettingActivity settings = openSettings();
        CompoundButton voice = settings.findViewById(R.id.voice_notice_switch);

        voice.performClick();
        // within the switch's half second: not saved
        voice.performClick();

        assertFalse(CacheStore.getInstance(app).getBoolean("isOpenVoiceNotice", true));
        assertFalse(voice.isChecked());
    }

    @Test
    public void loggingOutEndsTheSessionAndKeepsTheAccountForSwitching() throws Exception {
        String token = BackendClient.signIn(app, backend, "13800000042");
        String guid = UserDbHelper.getInstance().getUserInfo().getGuid();
        UnpaidOrderHelper.INSTANCE.setDialogShown(true);
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        BackendClient.await(() -> !backend.state().tokens.containsKey(token));

        assertFalse(backend.state().tokens.containsKey(token));
        assertNull(UserDbHelper.getInstance().getUserInfo().getToken());
        assertEquals(token, AccountSwitchCache.INSTANCE.getAccountInfo(app).getLoginInfoList().get(0).getLoginInfo().getToken());
        assertFalse("the next account is offered its unpaid orders again", UnpaidOrderHelper.INSTANCE.isDialogShown());
        // the signed-out user lands on the home page
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(PortalActivity.class.getName(), home.getComponent().getClassName());
        // signed in again, the user has the same account at the server and on the phone
        String again = BackendClient.signIn(app, backend, "13800000042");
        assertEquals(guid, backend.state().tokens.get(again).guid);
        assertEquals(guid, UserDbHelper.getInstance().getUserInfo().getGuid());
    }
}
