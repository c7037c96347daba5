package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.CollectCardActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The collect card's popup through its manifest entry: a tap flips the card while the server opens
 * it (marketing.collectCard.open); an opened card moves on to the collected cards page and the
 * popup closes with the bike; a refused one stops the flip and shows the text again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CollectCardActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000035");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private CollectCardActivity openPopup(String bikeNo) {
        Intent intent = new Intent(app, CollectCardActivity.class).putExtra("bikeNo", bikeNo).putExtra("activityId", "act-1");
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        CollectCardActivity popup = Robolectric.buildActivity(CollectCardActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.ad_collect_card_title),
                ((TextView) popup.findViewById(R.id.collect_card_title)).getText().toString());
        popup.findViewById(R.id.collect_card_img).performClick();
        assertEquals(View.GONE, popup.findViewById(R.id.collect_card_title).getVisibility());
        return popup;
    }

    @Test
    public void anOpenedCardMovesOnToTheCollectedCardsAndClosesWithTheBike() throws Exception {
        CollectCardActivity popup = openPopup("8600123456");
        await(popup::isFinishing);
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(CollectAllCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("act-1", next.getStringExtra("activityId"));
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("8600123456", shadowOf(popup).getResultIntent().getStringExtra("bikeNo"));
    }

    @Test
    public void aRefusedCardStopsTheFlipAndShowsTheTextAgain() throws Exception {
        AdsActions.state(backend.state()).cardsOpened.add(backend.state().tokens.get(token).guid + "/8600123457");
        CollectCardActivity popup = openPopup("8600123457");
        await(() -> popup.findViewById(R.id.collect_card_title).getVisibility() == View.VISIBLE);
        assertFalse(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());
    }
}
