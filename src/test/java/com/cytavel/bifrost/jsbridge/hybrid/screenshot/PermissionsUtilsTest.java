package com.cytavel.bifrost.jsbridge.hybrid.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cytavel.bifrost.jsbridge.hybrid.screenshot.activity.PermissionsActivity;
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.PermissionListener;
import com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils.PermissionsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission request opens PermissionsActivity, which asks the system and hands the answer back to
 * the request's listener (denied if any permission is refused), once, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onPermissionGrant(String[] permissions) {
            answers.add("grant " + String.join(",", permissions));
        }

        @Override
        public void onPermissionDenied(String[] permissions) {
            answers.add("denied " + String.join(",", permissions));
        }
    };

    /** Asks for the permissions, answers the system's dialog with the results, returns the screen. */
    private PermissionsActivity askAndAnswer(String[] permissions, int[] results) {
        PermissionsUtils.INSTANCE.request(app, permissions, listener);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theAnswerReachesTheRequestsListener() {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

        PermissionsActivity first = askAndAnswer(both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());
        assertEquals(List.of("denied android.permission.CAMERA,android.permission.READ_EXTERNAL_STORAGE"), answers);

        answers.clear();
        askAndAnswer(both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the first request's receiver is gone: only the second answers
        assertEquals(List.of("grant android.permission.CAMERA,android.permission.READ_EXTERNAL_STORAGE"), answers);
    }
}
