// Stand-in for com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager (mPaaS storage), which no registry serves: only the members the app calls.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

/** Opens mPaaS preferences files by name. */
public final class SharedPreferencesManager {
    private SharedPreferencesManager() {
    }

    public static APSharedPreferences getInstance(Context context, String name) {
        return new APSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
