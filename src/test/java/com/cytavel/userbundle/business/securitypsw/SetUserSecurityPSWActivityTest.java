package com.cytavel.userbundle.business.securitypsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.remote.service.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The security password as the account service's guide dialog leads to it: "Set now" opens the
 * screen, which checks the password's rules before anything is sent (8 to 20 characters, letters
 * and digits only, both kinds).
 */
@RunWith(RobolectricTestRunner.class)
public class SetUserSecurityPSWActivityTest {

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String errorFor(Activity screen, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.pswEdt)).setText(password);
        // the confirm button drops taps that follow one another within 300 ms (wall clock)
        Thread.sleep(350);
        screen.findViewById(R.id.confirmTv).performClick();
        return ((TextView) screen.findViewById(R.id.inputErrorTv)).getText().toString();
    }

    @Test
    public void theGuideOpensTheScreenWhichChecksThePasswordRules() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog guide = new AccountService().getSetSecurityPSWGuideDialog(home);
        guide.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View setNow = findByText(guide.getWindow().getDecorView(),
                home.getString(R.string.user_string_security_psw_dialog_tips_go_setting_text));
        assertNotNull(setNow);
        setNow.performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SetUserSecurityPSWActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SetUserSecurityPSWActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.user_string_security_psw_input_length_error_text), errorFor(screen, "abc123"));
        assertEquals(screen.getString(R.string.user_string_security_psw_input_error_text), errorFor(screen, "abcdefgh"));
        assertEquals(screen.getString(R.string.user_string_security_psw_input_content_error_text), errorFor(screen, "abcd_1234"));
    }
}
