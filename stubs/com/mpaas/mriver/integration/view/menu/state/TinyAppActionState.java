// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionState (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu.state;

import android.content.res.Resources;

/** What an app is doing in the background (location, audio...), shown in the menu. */
public interface TinyAppActionState {
    String getTips(Resources resources);
}
