/*
 * Provides an IReporter whose methods all have empty bodies, so exposure, click, impression and
 * URL-opening calls routed through it are accepted and have no effect; it keeps no state.
 */
package com.cytavel.ads.plugincore.tencent

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter

object HBTencentReport : IReporter {
    override fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
    }

    override fun reportClicked(context: Context, link: String?, data: Any?) {

    }

    override fun reportClickedWithBusInfo(
        context: Context,
        data: Any?,
        extend: ExtendParams
    ) {
    }

    override fun reportImpression(context: Context, isRealTime: Boolean, data: Any?) {

    }


    override fun openUrl(context: Context, url: String?) {

    }


}
