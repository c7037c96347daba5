/*
 * Acts as a pass-through entry that shows no layout of its own. On init it logs the incoming
 * intent and asks the homepage service to open the platform coupon page. It then sends the same
 * intent on to the V3 or V2 coupon activity, chosen by an A/B experiment, and finishes itself.
 * Each lifecycle override wraps its super call with launch and page tracing calls.
 */
package com.cytavel.userbundle.business.coupon.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.logger.AppLogger;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.HomepageService;
import com.umeng.pagesdk.PageManger;

public class MyCouponActivity extends BaseActivity {

    private static final String validKey = "valid";
    public static final String couponListPage = "market_wallet_couponlist";
    public static final String tabNameKey = "tabname";

    /**
     * The flag is stored under the "valid" key; because init forwards getIntent() itself, the
     * target activity reads the flag from the same intent.
     */
    public static void start(Context context, boolean isValid) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.putExtra(validKey, isValid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void init() {
        super.init();
        AppLogger.log("MyCoupon", "intent" +
                getIntent().toString());
        openPlatformCouponPage();
        // Forwards to the V3 or V2 coupon page depending on the A/B test result
        if (isV3Enabled()) {
            // setClass changes and returns this activity's own intent, so every extra and any data
            // URI reach the target unchanged.
            startActivity(getIntent().setClass(this, MyCouponActivityV3.class));
        } else {
            startActivity(getIntent().setClass(this, MyCouponActivityV2.class));
        }
        // Finishing removes this activity from the back stack, so pressing back from the target
        // does not land on this blank entry.
        finish();
    }

    private void openPlatformCouponPage() {
        HomepageService service = ServiceRouter.getService(HomepageService.class);
        // A null service is skipped silently, and forwarding in init still runs.
        if (service != null) {
            service.openPage(this, "APP_platformcoupon", null);
        }
    }

    private boolean isV3Enabled() {
        // Only an exact match with the fixed version ID enables V3; any other value, including
        // null, yields false because equals is called on the literal.
        return "202310181730432074".equals(AbTestManager.getInstance()
                .getExperiment(this, "202310161735423834", "202310161735423903", null, null).getVersionID());
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }


    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        // The begin and end trace calls bracket super, so the traced span covers only the
        // framework's own onStart work.
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }


    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }


    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }


    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }


    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

}
