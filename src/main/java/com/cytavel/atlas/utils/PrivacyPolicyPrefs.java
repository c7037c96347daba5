/*
 * Keeps a one-way privacy consent flag in the sp_hello_bike_app store: it reads false until
 * setPrivacyAgreed stores true, and nothing here sets it back.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SharedPrefsHelper;

public class PrivacyPolicyPrefs {

    public static void setPrivacyAgreed(Context context) {
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .putBoolean("sp_is_user_agree_privacy", true);
    }

    public static boolean isPrivacyAgreed(Context context) {
        return SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .getBoolean("sp_is_user_agree_privacy", false);
    }
}
