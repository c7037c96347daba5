package com.welmenix.epay;

import android.app.Activity;

/**
 * Whether the bank's pay page still loading in a web view should get blank pages instead: once the
 * page has handed the payment to the bank's app, its activity is closing.
 */
final class InterceptGuard {

    private InterceptGuard() {
    }

    static boolean shouldIntercept(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
