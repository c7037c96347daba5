package com.cytavel.userbundle.business.deleteaccount.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A hitch driver's choice of the account to delete, as the app routes it
 * (/user_list/delete_account_select): the user account goes on to the deletion's rules page, the
 * driver account to the identity check page; the choice page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountSelectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DeleteAccountSelectActivity open() {
        ServiceRouter.navigate(app, "/user_list/delete_account_select");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeleteAccountSelectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeleteAccountSelectActivity.class, intent).setup().get();
    }

    private Intent tap(DeleteAccountSelectActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theUserAccountGoesOnToTheRulesPage() {
        DeleteAccountSelectActivity screen = open();

        Intent next = tap(screen, R.id.delete_account_usr);

        assertEquals(DeleteAccountRuleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDriverAccountOpensThePassedIdentityCheck() {
        DeleteAccountSelectActivity screen = open();

        Intent next = tap(screen, R.id.delete_account_hitch);

        Uri page = Uri.parse(next.getStringExtra("url"));
        assertEquals("/identity-check", page.getFragment());
        assertEquals("true", page.getQueryParameter("result"));
        assertTrue(screen.isFinishing());
    }
}
