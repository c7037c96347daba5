package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/** Told of an insert (dialog) ad: its dialog ready, cancelled, clicked, or its inner actions. */
open class AdInsertEventListener : OnAdEventListener(), AdClickListener, AdInteractiveListener {
    open fun onAdSuccessToLoad(dialog: Dialog) {}

    open fun onCancel() {}

    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}

    override fun onAdInnerClick(url: String) {}

    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {}
}
