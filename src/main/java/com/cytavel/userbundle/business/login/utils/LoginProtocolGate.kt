package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.rentcar.R
import com.cytavel.userbundle.login.UserModuleConfigHolder

/**
 * The sign-in pages' protocol tick and agreement dialog, shared by their presenters: a sign-in runs at
 * once when the protocol is ticked, else after the user agrees in the dialog (which ticks it).
 */
class LoginProtocolGate(private val context: () -> Context, private val showIcon: (Drawable) -> Unit) {

    private var checked = false
    private var dialog: EasyBikeDialog? = null

    /** Ticks or unticks the protocol and shows the matching icon. */
    fun toggle() {
        val config = UserModuleConfigHolder.getConfig()
        val icon = if (checked) {
            config?.protocolUncheckedCircleImage ?: context().getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            config?.protocolCheckedCircleImage ?: context().getDrawable(R.drawable.user_icon_protocol_check_new)
        }
        icon?.let(showIcon)
        checked = !checked
    }

    fun whenAgreed(text: SpannableStringBuilder, action: () -> Unit) {
        if (checked) {
            action()
            return
        }
        dialog?.dismiss()
        dialog = LoginProtocolHelper.createAgreementDialog(
            context(), LoginProtocolHelper.createContentView(context(), text), {
                toggle()
                action()
            }).apply { show() }
    }

    /** The page goes: the dialog with it. */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
