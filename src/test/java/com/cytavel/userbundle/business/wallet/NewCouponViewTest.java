package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean;
import com.cytavel.userbundle.business.wallet.home.b.view.NewCouponView;
import com.cytavel.userbundle.business.wallet.home.model.entity.CouponBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's coupon row: the count, each coupon's amount or discount with its unit, and a coupon's
 * use button handing that coupon on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class NewCouponViewTest {

    @Test
    public void listsTheCouponsAndHandsOnTheOneToUse() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewCouponView view = new NewCouponView(activity, null);
        activity.setContentView(view);
        List<String> used = new ArrayList<>();
        view.setClickListener(new NewCouponView.OnClickListener() {
            @Override public void goToUse(CouponBean coupon, int position) { used.add(coupon.getCouponName() + " " + position); }
            @Override public void buyCoupon(CouponStoreBean couponStore) { }
            @Override public void onAllCouponClick(View v) { }
        });
        ArrayList<CouponBean> coupons = new ArrayList<>();
        coupons.add(coupon("Ride", 1, "5.5", null));
        coupons.add(coupon("Moped", 2, null, "8.5"));
        view.setCouponInfo(2, coupons, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.user_str_coupon_number, 2),
                ((TextView) view.findViewById(R.id.walletCouponCountView)).getText().toString());
        RecyclerView list = view.findViewById(R.id.couponLayout);
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("5.5", text(first, R.id.walletCouponMoneyView));
        assertEquals(activity.getString(R.string.money_unit), text(first, R.id.moneyPrefixView));
        assertEquals("8.5折", text(second, R.id.walletCouponMoneyView) + text(second, R.id.moneyPrefixView));

        second.findViewById(R.id.useView).performClick();
        assertEquals(List.of("Moped 1"), used);
    }

    private static CouponBean coupon(String name, int type, String amount, String discount) {
        CouponBean coupon = new CouponBean();
        coupon.setCouponName(name);
        coupon.setCouponType(type);
        coupon.setAmount(amount == null ? null : new BigDecimal(amount));
        coupon.setDiscount(discount == null ? null : new BigDecimal(discount));
        return coupon;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
