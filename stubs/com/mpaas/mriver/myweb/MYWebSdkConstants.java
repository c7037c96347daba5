// Stand-in for com.mpaas.mriver.myweb.MYWebSdkConstants (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.mriver.myweb;

public final class MYWebSdkConstants {
    public static final String MYWEB_VERSION = "0";

    private MYWebSdkConstants() {
    }
}
