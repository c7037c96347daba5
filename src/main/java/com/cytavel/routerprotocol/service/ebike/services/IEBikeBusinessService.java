/*
 * Declares the contract for getting the main e-bike-flow fragment class by request code, with
 * three callback shapes: one hands back a View together with a Bundle, and two hand back only a
 * Bundle.
 */
package com.cytavel.routerprotocol.service.ebike.services;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : ebike主流程
 */
public interface IEBikeBusinessService {

    interface ViewBundleCallback{
        void onViewResult(View view, Bundle bundle);
    }

    interface EBikeBundleCallback {
        void onResult(Bundle bundle);
    }

    interface EBikeCallback {
        void onComplete(Bundle bundle);
    }
    
    int fragmentRequestCode = 0x11;

    int activityRequestCode = 0x12;

    int callbackRequestCode = 0x13;

    /**
     * 获取主流程fragment
     */
    Class<? extends Fragment> getFragmentClass(@EBikeBusinessFragment int requestCode);

    /**
     * Unlike the bike contract, all three request codes are accepted here; with source retention
     * the check runs only at compile time.
     */
    @IntDef({fragmentRequestCode, activityRequestCode, callbackRequestCode})
    @Retention(RetentionPolicy.SOURCE)
    @interface EBikeBusinessFragment { }
}
