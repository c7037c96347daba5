// Stand-in for com.alipay.mobile.h5container.api.H5Plugin (mPaaS H5 container's plugin), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** A plugin of the H5 container: subscribes actions, intercepts or handles events. */
public interface H5Plugin {
    void onPrepare(H5EventFilter filter);

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onInitialize(H5CoreNode coreNode);

    void onRelease();

    final class CommonEvents {
        public static final String HIDE_CLOSE_BUTTON = "hideCloseButton";
        public static final String H5_AL_SESSION_TO_NATIVE = "h5ToNative";

        private CommonEvents() {
        }
    }
}
