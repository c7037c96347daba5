// Stand-in for com.mpaas.mriver.myweb.MRDefaultUCSetup (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.mriver.myweb;

/** Whether the UC web kernel is installed: never, here (no kernel ships). */
public final class MRDefaultUCSetup {
    private MRDefaultUCSetup() {
    }

    public static boolean hasInstalled() {
        return false;
    }
}
