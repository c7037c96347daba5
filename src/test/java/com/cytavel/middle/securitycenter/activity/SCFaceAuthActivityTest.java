package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.middle.securitycenter.router.SCFaceAuthRouter;
import com.cytavel.rentcar.R;
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService;
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterRouter;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The face verification's introduction as SCFaceAuthRouter, the security centre service the router
 * hands out (FaceAuthManager takes its page for the face declaration), opens it: the three items to verify are
 * listed; confirming needs the agreement ticked, after which the face page is asked for and the
 * introduction closes when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SCFaceAuthActivityTest {

    @Test
    public void confirmingNeedsTheAgreementThenHandsOverToTheFacePage() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals(SCFaceAuthActivity.class.getName(), SecurityCenterRouter.INSTANCE.getFaceDeclareActivity());
        SCFaceAuthRouter router = Router.getService(ISecurityCenterService.class, ISecurityCenterService.KEY);
        router.openSCFaceAuthActivity(caller, new String[]{"姓名", "身份证号", "人脸"},
                "https://m.cytavel.com/face/rules");
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SCFaceAuthActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SCFaceAuthActivity> controller = Robolectric.buildActivity(SCFaceAuthActivity.class, opened).setup();
        SCFaceAuthActivity page = controller.get();
        assertEquals("• 身份证号", ((TextView) page.findViewById(R.id.tv_dec_second)).getText().toString());

        page.findViewById(R.id.face_auth_confirm).performClick();
        ViewGroup content = page.findViewById(R.id.rl_parent);
        assertTrue(content.getChildCount() > 0);

        page.findViewById(R.id.ivChooseCar).performClick();
        page.findViewById(R.id.face_auth_confirm).performClick();
        assertEquals(0, content.getChildCount());
        assertFalse(page.isFinishing());
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }
}
