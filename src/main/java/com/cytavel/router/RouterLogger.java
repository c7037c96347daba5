package com.cytavel.router;

import android.util.Log;

import com.sankuai.waimai.router.core.c_2;

/**
 * Writes the router's failed routes to the log under the tag "HelloRouter".
 */
public class RouterLogger implements c_2.Logger {

    @Override
    public void d(String msg) {
        Log.d("HelloRouter", msg);
    }

    @Override
    public void e(String msg) {
        Log.e("HelloRouter", msg);
    }
}
