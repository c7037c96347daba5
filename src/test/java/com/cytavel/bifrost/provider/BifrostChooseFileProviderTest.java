package com.cytavel.bifrost.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

import com.alipay.mobile.nebula.webview.APFileChooserParams;
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity;
import com.cytavel.rentcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini-program page's image input, through the file chooser provider the container hands the
 * engine: the chooser's sheet offers camera and album; an image picked from the album reaches the
 * page, a closed sheet answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BifrostChooseFileProviderTest {

    private final List<Uri[]> answers = new ArrayList<>();
    private BifrostFileChooseActivity chooser;

    @Before
    public void openChooser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ValueCallback<Uri[]> callback = answers::add;
        new BifrostChooseFileProvider().openFileChooser(page, callback, false, new APFileChooserParams() {
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
        });
        Intent started = shadowOf(page).getNextStartedActivity();
        chooser = Robolectric.buildActivity(BifrostFileChooseActivity.class, started).setup().get();
    }

    private PopupWindow sheet() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void anImagePickedFromTheAlbumReachesThePage() {
        sheet().getContentView().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void anAlbumAnswerWithoutAnImageAnswersNothing() {
        sheet().getContentView().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void aClosedSheetAnswersNothing() {
        sheet().getContentView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertTrue(chooser.isFinishing());
    }
}
