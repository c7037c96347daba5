/*
 * Common scan-screen contract; ScanResultHandler reads getContext3 for sounds, toasts and
 * navigation, and calls onScanError on failures.
 */
package com.cytavel.platform.scan.kernal.contract;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ScanBaseView {
    void restoreState(Bundle savedInstanceState);
    Context getContext3();
    Activity getActivity();
    void onScanError();
}
