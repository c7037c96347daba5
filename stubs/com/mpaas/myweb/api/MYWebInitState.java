// Stand-in for com.mpaas.myweb.api.MYWebInitState (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.myweb.api;

public final class MYWebInitState {
    public static volatile boolean sInitResult;

    private MYWebInitState() {
    }
}
