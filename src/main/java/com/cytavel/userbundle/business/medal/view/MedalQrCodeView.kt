package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.rentcar.R

/** The foot of the share card, drawn under or over it in the shared picture: the invitation to join. */
class MedalQrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.user_view_medal_qr_code, this)
    }
}
