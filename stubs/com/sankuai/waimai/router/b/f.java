// Stand-in for WMRouter's DefaultLogger (com.sankuai.waimai.router.components, obfuscated "b.f"),
// not served by any registry: writes the router's messages to the Android log.
package com.sankuai.waimai.router.b;

import android.util.Log;

import com.sankuai.waimai.router.core.c_2;

public class f implements c_2.Logger {

    public static final f a = new f();

    @Override
    public void d(String msg) {
        Log.d("WMRouter", msg);
    }

    @Override
    public void e(String msg) {
        Log.e("WMRouter", msg);
    }
}
