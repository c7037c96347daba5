// Stand-in for com.mpaas.core.MPInitParam (mPaaS framework init parameters), which no registry serves: only the members the app calls.
package com.mpaas.core;

import java.util.ArrayList;
import java.util.List;

/** What MP.init starts with: the host app's callback and the components' own parameters. */
public class MPInitParam {
    private MPCallback callback;
    private final List<ComponentInitParam> components = new ArrayList<>();

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam setCallback(MPCallback callback) {
        this.callback = callback;
        return this;
    }

    public MPCallback getCallback() {
        return callback;
    }

    public MPInitParam addComponentInitParam(ComponentInitParam param) {
        components.add(param);
        return this;
    }

    public List<ComponentInitParam> getComponentInitParams() {
        return components;
    }

    /** Called once the framework is up, before the components start. */
    public interface MPCallback {
        void onInit();
    }

    /** A component's parameters; the component starts after the framework. */
    public interface ComponentInitParam {
        void onFrameworkInit(android.app.Application application);
    }
}
