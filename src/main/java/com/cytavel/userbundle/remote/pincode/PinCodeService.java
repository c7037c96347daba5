/*
 * Implements the base service contract with empty bodies, so pin code checks and the destroy and
 * stop callbacks all return without doing anything.
 */
package com.cytavel.userbundle.remote.pincode;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.user.service.services.base.BaseServiceContract;

public class PinCodeService implements BaseServiceContract {
    @Override
    public void checkPinCode(AppCompatActivity mActivity, boolean n) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }
}
