package com.cytavel.hb.web.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.hb.web.WebContainer;
import com.cytavel.hb.web.WebContainerDelegate;
import com.cytavel.hb.web.WebContainerProcess;
import com.cytavel.rentcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import kotlin.Unit;

/**
 * The web container's log screen, opened by name as its debug view opens it: with verbose logging
 * set up by the host it lists what the container logged under the offline switch (on); without it,
 * it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmLogActivityTest {

    @Before
    public void freshContainer() throws Exception {
        WebContainerProcess.fresh();
    }

    private static RealmLogActivity open() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, Class.forName("com.cytavel.hb.web.log.RealmLogActivity"));
        return Robolectric.buildActivity(RealmLogActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheContainersLogWhenVerbose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebContainer.initialize(app, builder -> {
            builder.configureInfo(info -> {
                info.setAppName("rentcar");
                info.setEnv("uat");
                info.setServerGateway("http://127.0.0.1:18089");
                return Unit.INSTANCE;
            });
            builder.addConfigBlock(config -> {
                config.setVerbose(true);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        File log = new File(app.getFilesDir(), "hbWebCache/1.log");
        long end = System.currentTimeMillis() + 10_000;
        while ((WebContainerDelegate.INSTANCE.offline() == null || !log.isFile() || log.length() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        RealmLogActivity activity = open();
        assertFalse("finishing", activity.isFinishing());
        assertTrue(((Switch) activity.findViewById(R.id.switchOffline)).isChecked());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("log " + log.length() + " adapter " + list.getAdapter(), list.getAdapter().getItemCount() > 0);
        TextView tag = list.getChildAt(0).findViewById(R.id.tvTag);
        assertTrue(tag.getText().toString(), tag.getText().toString().endsWith("OfflineModule:"));
    }

    @Test
    public void closesWithoutVerboseLogging() throws Exception {
        assertTrue(open().isFinishing());
    }
}
