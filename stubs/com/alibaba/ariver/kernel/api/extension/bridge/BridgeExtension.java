// Stand-in for com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension (mini-program engine (mPaaS/ariver) bridge), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BridgeExtension extends Extension {
}
