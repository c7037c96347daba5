package com.cytavel.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.taskcenter.loader.container.callback.ContainerCallback;
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.PlatformActions;

/** The task centre's view lists the tasks the operator put in for its scene, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class TaskCenterViewTest {
    private static final String STYLE_URL = "https://cube/task-centre.json";
    private static final String CARD = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"group\",\"text\":[{\"content\":\"${taskGroupName}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"progress\",\"text\":[{\"content\":\"${currentProgress}\"}]},"
            + "{\"type\":\"list\",\"nodeId\":\"tasks\",\"orientation\":\"column\",\"listData\":\"${taskShowList}\","
            + " \"scopePrefixName\":\"item\",\"childList\":[{\"type\":\"view\",\"children\":["
            + "  {\"type\":\"text\",\"nodeId\":\"task\",\"text\":[{\"content\":\"${item.taskName}\"}]}]}]}]}";
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void listsTheTasksPutInForItsScene() throws Exception {
        StyleModel card = new StyleModel();
        card.setStyleString(CARD);
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(STYLE_URL, card);
        JSONArray tasks = new JSONArray()
                .put(new JSONObject().put("taskCode", "ride3").put("taskGuid", "t1").put("taskName", "Ride 3 times"))
                .put(new JSONObject().put("taskCode", "ad1").put("taskGuid", "t2").put("taskName", "Watch an ad")
                        .put("advertCode", "945001").put("advertType", 1));
        PlatformActions.putTaskGroup(backend.state(), "home", "banner", STYLE_URL,
                new JSONObject().put("taskGroupCode", "week").put("taskGroupName", "Weekly tasks").put("taskShowList", tasks));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        TaskCenterView view = new TaskCenterView(activity);
        activity.setContentView(view);
        String[] result = {null};
        view.load(new TaskParams("home", "banner", "home_page"), new ContainerCallback() {
            @Override
            public void onSuccess() {
                result[0] = "shown";
            }

            @Override
            public void onFailed(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        BackendClient.await(() -> result[0] != null);
        assertEquals("shown", result[0]);
        BackendClient.await(() -> view.findViewWithTag("tasks") instanceof RecyclerView
                && ((RecyclerView) view.findViewWithTag("tasks")).getChildCount() == 2);
        RecyclerView list = view.findViewWithTag("tasks");
        assertNotNull(list);
        assertEquals("Weekly tasks", ((TextView) view.findViewWithTag("group")).getText().toString());
        assertEquals("0", ((TextView) view.findViewWithTag("progress")).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals("Ride 3 times", ((TextView) list.getChildAt(0).findViewWithTag("task")).getText().toString());
        assertEquals("Watch an ad", ((TextView) list.getChildAt(1).findViewWithTag("task")).getText().toString());
    }
}
