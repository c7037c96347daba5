/*
 * Compound view that inflates a status row layout and lets a caller set its text and image
 * together through setupView.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.rentcar.R

class MessageAppStatusViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var messageAppStatusContentTv: TextView? = null
    private var messageAppStatusIv: ImageView? = null

    init {
        inflate(context, R.layout.dialog_message_app_status_view, this)
        messageAppStatusContentTv = findViewById(R.id.message_app_status_content_tv)
        messageAppStatusIv = findViewById(R.id.message_app_status_img)
    }

    /**
     * imgId must be a drawable resource id, or resources.getDrawable throws
     * Resources.NotFoundException. If the layout lacks either view id, that part is skipped
     * because the lookup left the field null.
     */
    fun setupView(content: String, imgId: Int) {
        messageAppStatusContentTv?.text = content
        messageAppStatusIv?.setImageDrawable(resources.getDrawable(imgId))
    }
}
