package com.cytavel.middle.securitycenter.util

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 安全中心的两按钮弹框（标题、内容、取消与确认）：点击按钮先关闭弹框，再交给各自的点击事件。
 * 在 Fragment 里弹出时用它所在的页面。
 */
object DialogUtils {

    fun createConfirmDialog(
        context: Context,
        title: String,
        content: CharSequence,
        negative: String,
        positive: String,
        cancelable: Boolean,
        onNegative: View.OnClickListener?,
        onPositive: View.OnClickListener?
    ): Dialog = HMUIDialogHelper.Builder01(context)
        .setTitle(title)
        .setMessage(content)
        .setCancelable(cancelable)
        .addButton(IDialogContentProvider.DialogConfig().apply {
            this.title = negative
            buttonType = 1
            clickListener = onNegative
        })
        .addButton(IDialogContentProvider.DialogConfig().apply {
            this.title = positive
            clickListener = onPositive
        })
        .create()

    fun showDialog(
        context: Context, title: String, content: CharSequence, negative: String, positive: String,
        cancelable: Boolean, onNegative: View.OnClickListener?, onPositive: View.OnClickListener?
    ): Dialog = createConfirmDialog(context, title, content, negative, positive, cancelable, onNegative, onPositive)
        .also { it.show() }

    fun showDialog(
        fragment: Fragment, title: String, content: CharSequence, negative: String, positive: String,
        cancelable: Boolean, onNegative: View.OnClickListener?, onPositive: View.OnClickListener?
    ): Dialog = showDialog(fragment.requireActivity(), title, content, negative, positive, cancelable, onNegative, onPositive)

    fun showConfirmDialog(
        context: Context, title: String, content: CharSequence, negative: String, positive: String,
        cancelable: Boolean, onNegative: View.OnClickListener?, onPositive: View.OnClickListener?
    ): Dialog = showDialog(context, title, content, negative, positive, cancelable, onNegative, onPositive)

    fun showConfirmDialog(
        fragment: Fragment, title: String, content: CharSequence, negative: String, positive: String,
        cancelable: Boolean, onNegative: View.OnClickListener?, onPositive: View.OnClickListener?
    ): Dialog = showDialog(fragment, title, content, negative, positive, cancelable, onNegative, onPositive)

    /** 去系统设置开启权限的弹框。 */
    fun showPermissionDialog(
        context: Context, title: String, content: CharSequence, negative: String, positive: String,
        cancelable: Boolean, onNegative: View.OnClickListener?, onPositive: View.OnClickListener?
    ): Dialog = showDialog(context, title, content, negative, positive, cancelable, onNegative, onPositive)

    /** 录音上报的结果（服务端的标题与内容），一个按钮关闭。 */
    fun showUploadResultDialog(context: Context, title: String?, content: String?): Dialog =
        HMUIDialogHelper.Builder01(context)
            .setTitle(title ?: context.getString(R.string.sc_safe_guarantee_upload_success))
            .setMessage(content ?: "")
            .setCancelable(true)
            .addButton(IDialogContentProvider.DialogConfig().apply {
                this.title = context.getString(R.string.sc_upload_result_ok)
            })
            .create()
            .also { it.show() }
}
