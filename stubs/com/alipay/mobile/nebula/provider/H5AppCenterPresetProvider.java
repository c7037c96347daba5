// Stand-in for com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.provider;

/** The offline H5 packages the host app ships preset. */
public interface H5AppCenterPresetProvider {
}
