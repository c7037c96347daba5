/*
 * Base native ad that keeps its result adapter, reads the placement ID from that adapter's request
 * info, and holds a caller tag only weakly.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter
import java.lang.ref.WeakReference

open class BaseNativeAd(val adResultAdapter: IAdResultAdapter) : INativeAd {
    private var mWeakTag: WeakReference<Any?>? = null
    override fun getWeakTag(): Any? {
        return mWeakTag?.get()
    }

    override fun setWeakTag(tag: Any) {
        this.mWeakTag = WeakReference(tag)
    }

    override fun getPlID(): String? {
        return adResultAdapter.reqInfo.plID
    }
}
