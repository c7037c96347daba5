package com.cytavel.userbundle.business.vip.refactory.vipcenter.text

import android.text.Html
import android.text.Spanned

/** Text helpers of the VIP pages. */
object TextUtils2 {
    /** The HTML text as styled text (null: empty). */
    @JvmStatic
    fun html(text: String?): Spanned = Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY)
}
