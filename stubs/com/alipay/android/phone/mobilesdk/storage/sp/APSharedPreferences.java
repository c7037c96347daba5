// Stand-in for com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences (mPaaS storage), which no registry serves: only the members the app calls.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.SharedPreferences;

/** A preferences file of the mPaaS storage. */
public class APSharedPreferences {
    private final SharedPreferences.Editor editor;

    APSharedPreferences(SharedPreferences preferences) {
        editor = preferences.edit();
    }

    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return true;
    }

    public boolean commit() {
        return editor.commit();
    }
}
