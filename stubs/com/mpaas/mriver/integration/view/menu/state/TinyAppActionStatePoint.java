// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppActionStatePoint extends Extension {
    TinyAppActionState getCurrentState(Page page);
}
