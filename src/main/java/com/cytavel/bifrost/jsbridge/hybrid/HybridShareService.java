package com.cytavel.bifrost.jsbridge.hybrid;

import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.BaseHybridService;

/**
 * The page bridge service "share", registered by HLPlatformServiceInit. No file in the tree names
 * an action that pages call on it, so it has no @HybridMethod: a call to it is answered as not found.
 */
@HybridService(name = "share")
public class HybridShareService extends BaseHybridService {
}
