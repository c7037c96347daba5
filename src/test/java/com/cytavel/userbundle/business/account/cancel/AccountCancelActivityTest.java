package com.cytavel.userbundle.business.account.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.widget.SplitNumberEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Account cancellation as the app routes it (/user/cancellation): an 11-digit phone number enables
 * the button, which opens the logoff page for that number; a shorter number keeps it disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
    }

    private Activity open() {
        ServiceRouter.navigate(app, "/user/cancellation");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountCancelActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AccountCancelActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void anElevenDigitNumberOpensTheLogoffPageForIt() {
        Activity screen = open();
        ((SplitNumberEditText) screen.findViewById(R.id.mobilePhoneEdt)).setText("13800001234");
        TextView cancel = screen.findViewById(R.id.tv_cancel_account);
        assertTrue(cancel.isEnabled());

        cancel.performClick();

        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("#/logoff-reasons?phoneNumber=13800001234"));
    }

    @Test
    public void aShorterNumberKeepsTheButtonDisabled() {
        Activity screen = open();
        ((SplitNumberEditText) screen.findViewById(R.id.mobilePhoneEdt)).setText("1380000123");

        assertFalse(((TextView) screen.findViewById(R.id.tv_cancel_account)).isEnabled());
    }
}
