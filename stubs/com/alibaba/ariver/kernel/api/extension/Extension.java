// Stand-in for com.alibaba.ariver.kernel.api.extension.Extension (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.api.extension;

/** An extension the engine loads at a point. */
public interface Extension {
    void onInitialized();

    void onFinalized();
}
