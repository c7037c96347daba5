package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.middle.securitycenter.SecurityCenterLauncher;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The emergency contacts as the security centre opens them (SecurityCenterLauncher
 * .openEmergencyContact): the list is the server's; the add row opens the editor, whose saved
 * contact goes to the server in the list, and the list shows it on return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class EmergencyContactActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000042");
    }

    /** The next activity started for a result of the given class (the list holds every start in the test). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> target) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (target.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The contact name shown in the list's row at the position, once that row is laid out as a contact. */
    private static String nameAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_contact_name);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void aContactAddedInTheEditorIsSavedAndListed() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecurityCenterLauncher.INSTANCE.openEmergencyContact(caller, null);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), opened.getComponent().getClassName());
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class, opened).setup().get();

        // no contacts yet: header and the add row
        RecyclerView list = screen.findViewById(R.id.rvContact);
        await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        ShadowActivity.IntentForResult edit = startedForResult(screen, AddEmergencyContactActivity.class);
        assertNotNull(edit);
        assertEquals(AddEmergencyContactActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.requestCode);

        AddEmergencyContactActivity editor = Robolectric.buildActivity(AddEmergencyContactActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_contact_name)).setText("张三");
        ((EditText) editor.findViewById(R.id.et_contact_phone)).setText("13900001111");
        editor.findViewById(R.id.tv_save_contact).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        JSONArray saved = (JSONArray) backend.state().extra
                .get("middle.emergencyContacts:" + backend.state().tokens.get(token).guid);
        assertNotNull(saved);
        assertEquals("张三", saved.getJSONObject(0).getString("name"));
        assertEquals("13900001111", saved.getJSONObject(0).getString("phone"));

        // back on the list: fetched again, the contact shown
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        await(() -> "张三".equals(nameAt(list, 1)));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("张三", nameAt(list, 1));
    }

    @Test
    public void deletingOneOfFiveContactsBringsBackTheAddRow() throws Exception {
        // a user of its own, so that the other case still starts from an empty list
        token = BackendClient.signIn(app, backend, "13800000043");
        JSONArray five = new JSONArray();
        for (int i = 0; i < 5; i++) {
            five.put(new JSONObject().put("name", "联系人" + i).put("phone", "1390000111" + i));
        }
        backend.state().extra.put("middle.emergencyContacts:" + backend.state().tokens.get(token).guid, five);
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class,
                new Intent(app, EmergencyContactActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvContact);
        await(() -> "联系人0".equals(nameAt(list, 1)));
        assertEquals(6, list.getAdapter().getItemCount());

        // past the delete button's throttle
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        await(() -> "联系人1".equals(nameAt(list, 1)));
        // header, four contacts and the add row
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
