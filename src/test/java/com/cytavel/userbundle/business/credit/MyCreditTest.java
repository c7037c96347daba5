package com.cytavel.userbundle.business.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The credit page as the credit push opens it (by class name, no score handed in): the server's
 * score; its history page lists the score's changes a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MyCreditTest {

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

    /** [phone] signed in through the app's pages (each test its own user: the stand-in's state is the class's). */
    private void signIn(String phone) throws Exception {
        token = BackendClient.signIn(app, backend, phone);
    }

    private static void await(Activity activity, BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View page = activity.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 4000);
    }

    private Activity openHistory(Activity credit) throws InterruptedException {
        credit.findViewById(R.id.right_action).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditHistoryActivity.class.getName(), intent.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(CreditHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler);
        await(history, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return history;
    }

    @Test
    public void pushOpensTheServersScoreAndItsHistory() throws Exception {
        signIn("13800000032");
        WalletActions.changeCredit(backend.state(), token, "Parked outside the zone", -3, 43_200_000L);

        Intent intent = new Intent().setClassName(app, "com.cytavel.userbundle.business.credit.home.MyCreditActivity")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity credit = Robolectric.buildActivity(
                com.cytavel.userbundle.business.credit.home.MyCreditActivity.class, intent).setup().get();
        await(credit, () -> textsOf(credit.findViewById(R.id.credit_score_view)).startsWith("97"));
        assertEquals("97|" + app.getString(R.string.credit_time, "1970-01-01"),
                textsOf(credit.findViewById(R.id.credit_score_view)));

        RecyclerView list = openHistory(credit).findViewById(R.id.recycler);
        // the header, the change, the footer (no more)
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Parked outside the zone", ((TextView) row.findViewById(R.id.credit_title)).getText().toString());
        assertEquals("97", ((TextView) row.findViewById(R.id.credit_point)).getText().toString());
    }

    @Test
    public void badCreditRecordsListOnlyTheDeductions() throws Exception {
        signIn("13900000031");
        WalletActions.changeCredit(backend.state(), token, "Ride finished", 2, 43_200_000L);
        WalletActions.changeCredit(backend.state(), token, "Parked outside the zone", -3, 43_300_000L);

        Intent intent = new Intent(app, com.cytavel.userbundle.business.credit.history.CreditListActivity.class)
                .putExtra("all", false);
        Activity records = Robolectric.buildActivity(
                com.cytavel.userbundle.business.credit.history.CreditListActivity.class, intent).setup().get();
        android.widget.ListView list = records.findViewById(R.id.credit_list);
        await(records, () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Parked outside the zone", ((TextView) row.findViewById(R.id.credit_title)).getText().toString());
        assertEquals("-3", ((TextView) row.findViewById(R.id.credit_point)).getText().toString());
    }

    /** The texts of a view group's text children, joined by "|". */
    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                texts.append(texts.length() == 0 ? "" : "|").append(((TextView) group.getChildAt(i)).getText());
            }
        }
        return texts.toString();
    }
}
