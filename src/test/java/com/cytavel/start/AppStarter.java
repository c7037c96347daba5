package com.cytavel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.middle.hblink.HbLinkManager;
import com.cytavel.middle.hblink.umeng.ULinkManager;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.yanzhenjie.permission.bridge.BridgeService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/**
 * The README's start command (not one of the tests: its name keeps it out of the test run). With
 * Robolectric as the host it starts the app as a user would: Robolectric creates the manifest's
 * Application; then the launcher activity is launched, or, given -Dstart.target, a deep link
 * (cytavel://cytavel.com/...) through the activity that takes it, or a router path (/app/home)
 * through the router. Each activity the opened one starts in turn is launched too. The main looper
 * runs until idle; then each visible view of the activity's window and of the windows above it (a
 * dialog) is printed (class, id name, text) and a PNG of the screen is written to -Dstart.png
 * (target/start.png). With -Dstart.click=<id name> the user then taps the view of that id (the
 * dialog closes and the activity's window has the focus again, as on a device) and the screen is
 * printed and drawn again (to -Dstart.png with "-2" before ".png"). As on a device, the activity's
 * window has the focus while no dialog of it is above it. The backend stand-in serves the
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

    /**
     * As Android does for a bound service of the manifest, a bind to AndPermission's bridge
     * (BridgeService, action <package>.andpermission.bridge) gets the service's own binder;
     * Robolectric alone hands a bind no binder.
     */
    public static void bindAndPermissionBridge(Application app) {
        Intent bridge = new Intent(app.getPackageName() + ".andpermission.bridge").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bridge,
                new ComponentName(app, BridgeService.class),
                Robolectric.setupService(BridgeService.class).onBind(bridge));
    }

    /**
     * The first start as a user goes through it: the launcher intent opens PortalActivity, and the
     * user taps Agree on its privacy agreement; the app then turns on what waits for the agreement
     * (UBT tracking, the tabs). Returns the home page.
     */
    public static PortalActivity agreeOnFirstStart(Application app) {
        bindAndPermissionBridge(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();
        portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment").getView()
                .findViewById(R.id.rent_privacy_agree).performClick();
        portal.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return portal;
    }

    /**
     * From @After of a test that went through agreeOnFirstStart: the tab manager and U-Link's
     * binding (UMTask binds it once the agreement is given) are process-wide; the next test class
     * starts without them.
     */
    public static void forgetFirstStart() throws Exception {
        TabManager.getInstance().getRegisters().clear();
        HbLinkManager.INSTANCE.release();
        for (String flag : new String[]{"initialized", "appReady"}) {
            Field field = ULinkManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, new AtomicBoolean());
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindAndPermissionBridge(app);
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
        ActivityController<? extends Activity> shown = null;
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, intent).setup();
            Activity next = controller.get();
            idle();
            if (!next.isFinishing() || activity == null) {
                activity = next;
                shown = controller;
            }
            intent = shadowOf(next).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        focus(shown, activity);
        String png = System.getProperty("start.png", "target/start.png");
        show(activity, png);
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            View tapped = find(activity, click);
            if (tapped == null) {
                throw new IllegalStateException("no view #" + click + " on the screen");
            }
            System.out.println("Tapping #" + click);
            tapped.performClick();
            idle();
            focus(shown, activity);
            show(activity, png.replaceAll("\\.png$", "") + "-2.png");
        }
    }

    /** The windows on the screen, bottom first: the activity's and its dialogs above it. */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity activity) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (View root : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
            Context context = root.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root.getVisibility() == View.VISIBLE && context == activity && !windows.contains(root)) {
                windows.add(root);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !windows.contains(dialog.getWindow().getDecorView())) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    /** As Android does, the activity's window has the focus when no window of it is above it. */
    private static void focus(ActivityController<? extends Activity> shown, Activity activity) throws Exception {
        if (windows(activity).size() == 1) {
            shown.windowFocusChanged(true);
            idle();
        }
    }

    private static View find(Activity activity, String idName) throws Exception {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Prints each window's views and draws the windows, the top one last, into one PNG. */
    private static void show(Activity activity, String png) throws Exception {
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        List<View> windows = windows(activity);
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != decor) {
                System.out.println("  Window above it:");
            }
            print(window, "  ");
            ViewGroup.LayoutParams params = window.getLayoutParams();
            int gravity = Gravity.CENTER;
            if (window != decor && params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                if ((windowParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (windowParams.dimAmount * 255), 0, 0, 0));
                }
                if (windowParams.gravity != 0) {
                    gravity = windowParams.gravity;
                }
            }
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int top = vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM
                    ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2;
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, top);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(png);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Runs the main looper; what the app hands its worker threads (the web container's start, a
     * page's load) posts back to it, so it runs until it has stayed quiet for half a second (15 s
     * at most).
     */
    private static void idle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        long end = System.currentTimeMillis() + 15_000;
        for (long quiet = 0; quiet < 500 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            if (main.isIdle()) {
                quiet += 50;
            } else {
                main.idle();
                quiet = 0;
            }
        }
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
