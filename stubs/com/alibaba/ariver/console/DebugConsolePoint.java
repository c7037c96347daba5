// Stand-in for com.alibaba.ariver.console.DebugConsolePoint (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.console;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface DebugConsolePoint extends Extension {
    void showToggleButton(boolean show);
}
