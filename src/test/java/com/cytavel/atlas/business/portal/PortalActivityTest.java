package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.rentcar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as Android starts it: the launcher intent opens PortalActivity, and on the first start
 * the home page asks for the privacy agreement before it builds its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

    /** The config centre is process-wide: the next test class initialises its own. */
    @After
    public void forgetConfigCentre() throws Exception {
        java.lang.reflect.Field instance = ConfigCenterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherAsksForThePrivacyAgreementOnTheFirstStart() {
        Context context = RuntimeEnvironment.getApplication();
        // What the Application's startup does before the launcher (the manifest names no Application yet).
        ConfigCenterManager.init(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launch);
        assertEquals(PortalActivity.class.getName(), launch.getComponent().getClassName());

        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();

        Fragment privacy = portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        assertTrue("the first start asks for the privacy agreement", privacy instanceof DialogFragment);
        assertNotNull(privacy.getView().findViewById(R.id.rent_privacy_agree));
        assertFalse(PrivacyPolicyPrefs.isPrivacyAgreed(portal));
        assertEquals("no tab before the agreement", 0,
                ((ViewGroup) portal.findViewById(R.id.register_tab_llt)).getChildCount());
    }
}
