package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData;
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPreferences;
import com.cytavel.userbundle.business.wallet.homev2.view.WalletHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wallet header card: the eye hides every amount (and the numbers of the reward's subtitle) and is
 * remembered; a ride card's tap opens its page and its corner mark stays read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WalletHeaderViewTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void theEyeHidesTheAmountsAndIsRemembered() {
        AssetData data = new AssetData();
        data.setBalance("12.50");
        data.setBonus("20");
        data.setBonusSubtitle("可抵12.5元，剩3个");
        data.setRideCard(-1);
        WalletHeaderView header = header(data);
        List<String> shown = texts(header);
        assertTrue(shown.contains("12.50"));
        assertTrue(shown.contains("可抵12.5元，剩3个"));
        assertTrue(shown.contains("-"));

        find(header, activity.getString(R.string.wallet_privacy_hide)).performClick();
        String hide = activity.getString(R.string.wallet_privacy_number_hide);
        shown = texts(header);
        assertFalse(shown.contains("12.50"));
        assertTrue(shown.contains("可抵" + hide + "元，剩" + hide + "个"));
        assertTrue(WalletPreferences.INSTANCE.isPrivacyNumberHidden(activity));
        assertFalse(texts(header(data)).contains("12.50"));
    }

    @Test
    public void aRideCardOpensItsPageAndItsMarkStaysRead() {
        RideCardDetail card = new RideCardDetail("https://ride.example/card", "Buy", 2, "g1", "New", "mark1");
        AssetData data = new AssetData();
        data.setRideCardDetailList(Collections.singletonList(card));
        WalletHeaderView header = header(data);
        List<String> opened = new ArrayList<>();
        header.setClickListener(new Listener(opened));
        assertTrue(texts(header).contains("New"));

        header.findViewById(R.id.user_wallet_dsl_header_card_ride_first_rideview).performClick();
        assertEquals(Collections.singletonList("https://ride.example/card Buy 2 g1"), opened);
        assertFalse(texts(header).contains("New"));
        assertFalse(texts(header(data)).contains("New"));
    }

    private WalletHeaderView header(AssetData data) {
        WalletHeaderView header = new WalletHeaderView(activity, null);
        header.setState(data);
        return header;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && isShown(view)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean isShown(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static final class Listener implements WalletHeaderView.OnClickListener {
        private final List<String> opened;

        Listener(List<String> opened) {
            this.opened = opened;
        }

        @Override public void gotoBuyCard(String url, String buttonLab, int cardType, String groupCode) {
            opened.add(url + " " + buttonLab + " " + cardType + " " + groupCode);
        }
        @Override public void gotoBalance() { }
        @Override public void gotoMoreCoupon() { }
        @Override public void gotoReward() { }
        @Override public void gotoCheckBill() { }
        @Override public void gotoRedpacket() { }
        @Override public void gotoRideCard() { }
    }
}
