/*
 * Declares the contract for getting the main bike-flow fragment class by request code and for
 * opening the bike flow, either plainly or with a Bundle result handed back through
 * BundleCallback.
 */
package com.cytavel.routerprotocol.service.bike;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * desc   : bike主流程
 */
public interface IBikeBusinessService {

    interface BundleCallback{
        void onResult(Bundle bundle);
    }

    int fragmentRequestCode = 0x11;

    int activityRequestCode = 0x110;

    /**
     * Shift binds tighter than OR: 0x11 << 4 is 0x110 (272), and OR 0x01 gives 0x111 (273), one
     * above activityRequestCode.
     */
    int callbackRequestCode = fragmentRequestCode << 4 | 0x01;

    /**
     * 获取主流程fragment
     *
     * @param requestCode {@link #openWithCallback(Context, Bundle, BundleCallback)}
     */
    Class<? extends Fragment> getFragmentClass(@BikeBusinessFragment int requestCode);

    /**
     * Source retention makes this a compile-time check only; it accepts the fragment and activity
     * codes but not callbackRequestCode.
     */
    @IntDef({fragmentRequestCode, activityRequestCode})
    @Retention(RetentionPolicy.SOURCE)
    @interface BikeBusinessFragment { }

    /**
     * 打开有返回值的activity
     */
    void openWithCallback(Context context, Bundle bundle, BundleCallback callback);

    /**
     * 打开骑行activity
     */
    void open(Context context, Bundle bundle);
}
