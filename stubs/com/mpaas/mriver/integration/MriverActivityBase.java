// Stand-in for com.mpaas.mriver.integration.MriverActivityBase (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration;

import android.app.Activity;

/** The engine's activity a mini-program shows in. */
public class MriverActivityBase extends Activity {
}
