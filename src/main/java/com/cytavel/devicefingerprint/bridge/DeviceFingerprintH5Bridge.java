package com.cytavel.devicefingerprint.bridge;

import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.BaseHybridService;

/**
 * The page bridge service "deviceFingerprint", registered by HLPlatformServiceInit. No file in the tree names
 * an action that pages call on it, so it has no @HybridMethod: a call to it is answered as not found.
 */
@HybridService(name = "deviceFingerprint")
public class DeviceFingerprintH5Bridge extends BaseHybridService {
}
