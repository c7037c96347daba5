package com.cytavel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.router.ServiceRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * The README's start command (not one of the tests: its name keeps it out of the test run). With
 * Robolectric as the host it starts the app as a user would: Robolectric creates the manifest's
 * Application; then the launcher activity is launched, or, given -Dstart.target, a deep link
 * (cytavel://cytavel.com/...) through the activity that takes it, or a router path (/app/home)
 * through the router. Each activity the opened one starts in turn is launched too. The main looper
 * runs until idle; then each visible view of the top window is printed (class, id name, text) and
 * a PNG of the window is written to -Dstart.png (target/start.png). The backend stand-in serves the
 * gateway: it is started, and the gateway pointed at it, before Robolectric creates the Application
 * (whose startup tasks call it); the native key library is the test's ShadowNativeKeys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowNativeKeys.class,
        instrumentedPackages = "com.cytavel.library.encrypt")
public class AppStarter {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
        GatewayConfig.getInstance().setServerUrl(backend.url());
        System.out.println("Backend: " + backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String target = System.getProperty("start.target", "");
        Intent intent;
        if (target.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
            }
        } else if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setPackage(app.getPackageName());
        } else {
            ServiceRouter.build(app, target).start();
            idle();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new IllegalStateException("the router opened no activity for " + target);
            }
        }
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info != null ? info.activityInfo.name : null;
            if (name == null) {
                throw new IllegalStateException("no activity takes " + intent);
            }
            System.out.println("Launching " + name + " with " + intent);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(name);
            Activity next = Robolectric.buildActivity(clazz, intent).setup().get();
            idle();
            if (!next.isFinishing() || activity == null) {
                activity = next;
            }
            intent = shadowOf(next).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(decor, "  ");
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
