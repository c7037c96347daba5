/*
 * Shows a dialog the user cannot cancel that asks the user to sign, and starts the sign flow
 * through HelloAllPay when the user accepts. showSignDialog builds the dialog, fills its content
 * view with rich text that buildContentText decodes from a JSON array of text, color and bold
 * segments, and wires both buttons. The accepting button hands the action origin and result
 * callbacks to reallyStartSign, which adapts OnSignResultListener to the caller's lambdas. The
 * activity passed in is kept and used for strings, the dialog and the sign call.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.SpannableString.SpannableStringUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class BalanceSignHelper(context: Activity) {
    /**
     * Held for the helper's lifetime; every string lookup, the dialog builder and
     * HelloAllPay.startSign use it.
     */
    var activity: Activity

    init {
        activity = context
    }

    private fun buildContentText(contentText: String): SpannableStringBuilder {
        val builder = SpannableStringUtil.getBuilder("")

        //decode json to list
        try {
            // Any other failure ends the loop, such as a malformed array. A color that
            // Color.parseColor rejects is dropped for that segment only. Segments appended before
            // a failure stay in the result.
            val list =
                JsonUtils.parseArray(contentText, BalanceSignContentTextModel::class.java)

            if (list != null && list.isNotEmpty()) {
                for (model in list) {
                    // Segments whose text is null or blank are skipped entirely, so their color
                    // and bold flags are ignored; a null or empty list yields an empty result.
                    if (model.text != null && !model.text!!.isBlank()) {
                        builder.append(model.text!!)

                        if (model.color != null && !model.color!!.isBlank()) {
                            try {
                                builder.setForegroundColor(Color.parseColor(model.color))
                            } catch (e: IllegalArgumentException) {
                                // keep the segment without its color
                            }
                        }

                        // Bold is applied whether or not the color above was accepted.
                        if (model.bold) {
                            builder.setBold()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // do nothing
        }

        return builder.create()
    }

    /**
     * Forwards the sign result: onSuccess maps to onSignSuccess, and onFail passes its code and
     * message unchanged to onSignFailed.
     */
    private fun reallyStartSign(
        actionOrigin: String,
        onSignSuccess: () -> Unit,
        onSignFailed: (error: Int, msg: String?) -> Unit
    ) {
        HelloAllPay.startSign(activity, actionOrigin, object : OnSignResultListener {
            override fun onSuccess() {
                onSignSuccess.invoke()
            }

            override fun onFail(code: Int, msg: String?) {
                onSignFailed.invoke(code, msg)
            }
        })
    }

    fun showSignDialog(
        actionOrigin: String,
        contentText: String,
        title: String?,
        onSuccess: () -> Unit,
        onFailed: (error: Int, msg: String?) -> Unit,
        onGoSignClick: (src: String) -> Unit
    ) {
        // A null or empty title falls back to the default title resource, so the non-null
        // assertion below cannot fail.
        val dialogTitle =
            if (TextUtils.isEmpty(title)) activity.getString(R.string.all_pay_balance_sign_title) else title
        val builder = HMUIDialogHelper.Builder02(activity)
        builder.setTitle(dialogTitle!!)
        builder.setMessage(activity.getString(R.string.all_pay_balance_sign_title))
        builder.setCancelable(false)
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setContentText(activity.getString(R.string.all_pay_cancel))
            setContentTextColor(1)
            // Both buttons dismiss the dialog first and then pass their own label text to
            // onGoSignClick rather than any sign result.
            setClickListener { view: View ->
                HMUIDialogHelper.dismissDialog(view)
                onGoSignClick.invoke(this.contentText().toString())
            }
        })
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setContentText(activity.getString(R.string.all_pay_go_to_sign))
            setContentTextColor(0)
            setClickListener { view: View ->
                HMUIDialogHelper.dismissDialog(view)
                // The sign flow starts only from this button, after dismissal; its outcome reaches
                // onSuccess or onFailed, while onGoSignClick is called right after starting it
                // whatever the outcome.
                reallyStartSign(actionOrigin, onSuccess, onFailed)
                onGoSignClick.invoke(this.contentText().toString())
            }
        })
        val build = builder.build()
        (build.getViewByTag("tag_content_text_view") as TextView).text = buildContentText(contentText)
        build.show()
    }
}
