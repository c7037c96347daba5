// Stand-in for com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension (mini-program engine (mPaaS/ariver) bridge), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

/** A bridge extension whose @ActionFilter methods the engine calls by name. */
public abstract class SimpleBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
