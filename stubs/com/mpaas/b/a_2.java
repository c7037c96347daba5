// Stand-in for com.mpaas.b.a_2 (mPaaS Nebula (its preset-package provider, named by its obfuscated name)), which no registry serves: only the members the app calls.
package com.mpaas.b;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

/** The framework's own preset provider: the host ships no preset offline packages. */
public class a_2 implements H5AppCenterPresetProvider {
}
