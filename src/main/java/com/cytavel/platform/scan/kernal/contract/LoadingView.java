/*
 * Progress and failed-scan callbacks that ScanResultHandler calls while resolving a scan.
 */
package com.cytavel.platform.scan.kernal.contract;

public interface LoadingView extends ScanBaseView {
    void hideLoading();
    void showLoading();
    void onScanFailed();
}
