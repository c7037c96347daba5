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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.CollectCardActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The collect card's popup through its manifest entry: a tap flips the card while the server opens
 * it (marketing.collectCard.open); an opened card moves on to the collected cards page, which shows
 * the card, and the popup closes with the bike; a refused one stops the flip and shows the text again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CollectCardActivityTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenedCardMovesOnToTheCollectedCardsShowingItAndClosesWithTheBike() throws Exception {
        // the card the server gives: its picture, a blue one
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/card.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        AdsActions.state(backend.state()).cardPicture = "http://" + pictures.getAddress().getHostString() + ":"
                + pictures.getAddress().getPort() + "/card.png";
        try {
            CollectCardActivity popup = openPopup("8600123456");
            await(popup::isFinishing);
            Intent next = shadowOf(popup).getNextStartedActivity();
            assertEquals(CollectAllCardActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("act-1", next.getStringExtra("activityId"));
            assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
            assertEquals("8600123456", shadowOf(popup).getResultIntent().getStringExtra("bikeNo"));

            // the collected cards page shows the card it was given
            CollectAllCardActivity cards = Robolectric.buildActivity(CollectAllCardActivity.class, next).setup().get();
            ImageView card = cards.findViewById(R.id.collect_card_img);
            await(() -> centreColour(card) == Color.BLUE);
        } finally {
            pictures.stop(0);
        }
    }

    /** The colour in the middle of what the image view shows. */
    private static int centreColour(ImageView view) {
        Drawable shown = view.getDrawable();
        if (shown == null || shown.getIntrinsicWidth() <= 0 || shown.getIntrinsicHeight() <= 0) {
            return 0;
        }
        Bitmap drawn = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        shown.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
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
