package com.cytavel.userbundle.business.changenickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The nickname editor as the profile page starts it (for a result): the new name goes to the server
 * (user.account.setNickName) and comes back in the result; a name the server refuses keeps the
 * screen open with its message; the field holds at most 12 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ChangeNickNameActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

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
        token = BackendClient.signIn(app, backend, "13800000012");
    }

    private ChangeNickNameActivity open() {
        AppCompatActivity profile = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeNickNameActivity.start(profile, 102);
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ChangeNickNameActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The text of the last toast (the app's toasts show their text in their own view while it is in front). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void submit(ChangeNickNameActivity screen, String name) {
        EditText field = screen.findViewById(R.id.nickname_et);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void theNewNicknameIsSavedAndHandedBack() throws Exception {
        ChangeNickNameActivity screen = open();
        TextView save = screen.findViewById(R.id.right_action);
        assertEquals(screen.getString(R.string.change_nickname_save), save.getText().toString());
        assertEquals(View.VISIBLE, save.getVisibility());

        submit(screen, "Rider Li");
        await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Rider Li", shadowOf(screen).getResultIntent().getStringExtra("nickname"));
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        assertEquals("Rider Li", profile.getString("nickName"));
    }

    @Test
    public void aNameTheServerRefusesKeepsTheScreenWithItsMessage() throws Exception {
        ChangeNickNameActivity screen = open();

        // only an empty field is held back on the phone; blanks go to the server, which refuses them (1301)
        submit(screen, "   ");
        await(() -> "昵称不能为空".equals(latestToast()));

        assertEquals("昵称不能为空", latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theFieldKeepsTwelveCharacters() {
        ChangeNickNameActivity screen = open();
        EditText field = screen.findViewById(R.id.nickname_et);

        field.setText("ABCDEFGHIJKLMNO");

        assertEquals("ABCDEFGHIJKL", field.getText().toString());
        assertEquals(screen.getString(R.string.nickname_length_limit), latestToast());
    }
}
