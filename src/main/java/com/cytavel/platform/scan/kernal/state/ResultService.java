/*
 * Per-task receiver of a resolved scan: handleTask gets a scanned code and handleManual a checked
 * bike number. ScanResultHandler passes matches as false only when it falls back here after no
 * matching handler.
 */
package com.cytavel.platform.scan.kernal.state;

import com.cytavel.platform.scan.kernal.contract.LoadingView;
import com.cytavel.platform.scan.kernal.contract.ScanView;

public abstract class ResultService {
    public abstract void handleTask(boolean resultTypeQR, String bikeNo, String taskId, LoadingView loadingView, boolean matches);
    public abstract void handleManual(boolean resultTypeQR, String bikeNo, int bikeType, ScanView manuaView, boolean isMissBike, boolean matches);
}
