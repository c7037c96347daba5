/*
 * Runs the balance sign flow, either starting the signing at once or first showing a confirmation
 * dialog whose two buttons cancel or start it. requestSign wraps
 * PayLauncher.startSettleBalanceSign and passes its result on to onSuccess or onFailed.
 * buildContentText turns a JSON list of segments into the styled body text of the dialog.
 */
package com.cytavel.allpay.paycomponent.builder

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.SpannableString.SpannableStringFactory
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class BalanceSignDialog(val context: Activity) {

    /**
     * Parses a JSON list of text segments, each with optional color and bold. Blank segments are
     * skipped. An invalid color string is dropped for that segment only. An invalid JSON stops
     * parsing, and only what was appended before that point is returned.
     */
    private fun buildContentText(contentTextString: String?): SpannableStringBuilder {
        // The builder starts empty, so input with no usable segment yields empty text.
        val builder = SpannableStringFactory.getBuilder("")
        try {
            val text = contentTextString
            val models = JsonUtils2.fromJsonList(text, BalanceSignContentTextModel::class.java)
            if (!models.isNullOrEmpty()) {
                for (item in models) {
                    if (!item.text.isNullOrBlank()) {
                        builder.append(item.text!!)
                        if (!item.color.isNullOrBlank()) try {
                            builder.setForegroundColor(Color.parseColor(item.color))
                        } catch (e: IllegalArgumentException) {
                            // keep the segment without its color
                        }
                        if (item.bold) builder.setBold()
                    }
                }
            }
        } catch (e: Exception) {
        }
        return builder.create()
    }

    private fun requestSign(
        actionOrigin: String,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit,
    ) {
        // Only actionOrigin is set on the sign model; every other field keeps its default.
        val settleBalanceSignModel = SettleBalanceSignModel()
        settleBalanceSignModel.actionOrigin = actionOrigin
        PayLauncher.startSettleBalanceSign(
            context,
            settleBalanceSignModel,
            object : SignCallback {
                override fun onFail(code: Int, msg: String) {
                    onFailed(code, msg)
                }

                override fun onSuccess() {
                    onSuccess()
                }
            }
        )
    }

    fun showDialog(
        scene: Boolean,
        actionOrigin: String,
        contentText: String,
        dialogTitle: String?,
        onSuccess: () -> Unit,
        onCancel: () -> Unit,
        onFailed: (Int, String?) -> Unit,
        onGuideBtnClick: (String) -> Unit,
    ) {
        // When scene is true the dialog is skipped and signing starts right away, so onCancel and
        // onGuideBtnClick are not called.
        if (scene) {
            requestSign(actionOrigin, onSuccess, onFailed)
            return
        }
        // A null or empty dialogTitle falls back to the same string that is used as the dialog
        // title. Either way the value is shown as the message.
        val contentTitleText = if (dialogTitle.isNullOrEmpty()) context.getString(R.string.all_pay_balance_sign_title) else dialogTitle
        val builder = HMUIDialogHelper.Builder02(context)
        builder.setMessage(contentTitleText)
        builder.setTitle(context.getString(R.string.all_pay_balance_sign_title))
        builder.setCancelable(false)
        val cancelConfig = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.all_pay_cancel)
            buttonType = 1
            // Cancel dismisses the dialog, reports the button label to onGuideBtnClick, then calls
            // onCancel.
            clickListener = View.OnClickListener { v ->
                HMUIDialogHelper.dismiss(v)
                onGuideBtnClick.invoke(title.toString())
                onCancel.invoke()
            }
        }
        builder.addButton(cancelConfig)
        val sureConfig = IDialogContentProvider.DialogConfig().apply {
            title = context.getString(R.string.all_pay_go_to_sign)
            buttonType = 0
            // Here signing is requested before the label is reported, the reverse of the cancel
            // button's order.
            clickListener = View.OnClickListener { v ->
                HMUIDialogHelper.dismiss(v)
                requestSign(actionOrigin, onSuccess, onFailed)
                onGuideBtnClick.invoke(title.toString())
            }
        }
        builder.addButton(sureConfig)
        val dialog = builder.create()
        // The builder and the dialog are both made non-cancelable, so only the two buttons close
        // it.
        dialog.setCancelable(false)
        // The styled body reaches the dialog only through the view with this tag; if no such view
        // exists, the body is not shown.
        dialog.findViewByTag<TextView>("tag_content_text_view")?.text = buildContentText(contentText)
        dialog.show()
    }
}
