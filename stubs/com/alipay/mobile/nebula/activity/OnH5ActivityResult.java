// Stand-in for com.alipay.mobile.nebula.activity.OnH5ActivityResult (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

/** An activity result the container's pages hand on. */
public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent data);
}
