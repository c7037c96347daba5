package com.cytavel.atlas.application.task.delaytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deferred halves of the start's tasks, as the router's tables hand them to the action queue
 * once the home page is up: the joda-time zones that the start (V2 engine) left for later are
 * loaded, and the face SDK is set up with its licence; each records its time for the start trace.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeferredActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static AsyncConfigurationAction action(String key) {
        return (AsyncConfigurationAction) Router.<ActionService, ActionService>getService(ActionService.class, key);
    }

    private static int recorded(String name) {
        int count = 0;
        for (TaskUbtBean bean : TaskUbtList.getInstance().getTaskUbt()) {
            if (name.equals(bean.name) && TaskUbtBean.TASK_PHASE_HOMEPAGE_START.equals(bean.phase)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theDeferredDateTimeInitRunsAfterTheStartLeftItForLater() {
        assertTrue(DateTimeInitTask.isRunDelay());
        AsyncConfigurationAction action = action("com.cytavel.atlas.application.task.delaytask.DateTimeInitAction");
        assertEquals(2, ((Prioritized) action).priority());
        int before = recorded("DateTimeInitAction");

        action.asyncUpdateConfiguration(app);

        assertEquals(before + 1, recorded("DateTimeInitAction"));
    }

    @Test
    public void theFaceSdkIsSetUpWithItsLicence() {
        FaceAuthConfig.Companion.setTencentLicence(null);
        int before = recorded("FaceAuthInitTask");

        action("com.cytavel.atlas.application.task.delaytask.FaceAuthAction").asyncUpdateConfiguration(app);

        assertFalse(FaceAuthConfig.Companion.getTencentLicence() == null
                || FaceAuthConfig.Companion.getTencentLicence().isEmpty());
        assertEquals(before + 1, recorded("FaceAuthInitTask"));
    }
}
