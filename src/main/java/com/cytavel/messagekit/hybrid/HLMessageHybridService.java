package com.cytavel.messagekit.hybrid;

import com.carykey.hybrid.annotation.HybridService;
import com.dalbelio.hybrid.BaseHybridService;

/**
 * The page bridge service "business/message", registered by HLPlatformServiceInit. No file in the tree names
 * an action that pages call on it, so it has no @HybridMethod: a call to it is answered as not found.
 */
@HybridService(name = "business/message")
public class HLMessageHybridService extends BaseHybridService {
}
