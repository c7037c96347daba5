package com.cytavel.bifrost.jsbridge.hybrid.screenshot;

import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.BaseHybridService;

/**
 * The page bridge service "ScreenShot", registered by HLPlatformServiceInit. No file in the tree names
 * an action that pages call on it, so it has no @HybridMethod: a call to it is answered as not found.
 */
@HybridService(name = "ScreenShot")
public class HybridScreenShotService extends BaseHybridService {
}
