/*
 * Stand-in for the UnionPay (云闪付) control SDK's UPPayAssistEx, which no registry serves.
 * Payment is an outside billing service and is not rebuilt: startPay opens UPPayResultActivity,
 * which answers "cancel" (unpaid) unless a test sets nextResult itself. checkWalletInstalled
 * asks the package manager for the UnionPay wallet app.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class UPPayAssistEx {

    /** UnionPay wallet package. */
    public static final String WALLET_PACKAGE = "com.unionpay";

    /** Request code the SDK uses for its result. */
    public static final int REQUEST_CODE = 10;

    /** What the stand-in wallet answers: "cancel" unless a test sets "success" or "fail". */
    public static volatile String nextResult = "cancel";

    private UPPayAssistEx() {
    }

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, UPPayResultActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    public static void releaseMemory() {
    }
}
