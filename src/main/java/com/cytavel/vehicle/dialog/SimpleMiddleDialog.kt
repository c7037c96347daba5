/*
 * Shows a page message as a dialog over a snapshot bitmap. The background image acts on the first
 * button menu, and a close icon dismisses the dialog. onViewCreated reads the serialized
 * PageMessageData that newInstance put in the arguments. bindContent then fills the title and
 * subtitle, applies the h011 layout changes and wires the click and dismiss listeners. The click
 * handlers and onDismiss share the notifyOnDismiss flag: a close click leaves it true so the close
 * callback fires, while a background click clears it so the following dismissal reports only
 * through the confirm callback.
 */
package com.cytavel.vehicle.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.phWeb.PhWebLauncher
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ContentTextUtils
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.ui.util.DimenUtils
import com.yanzhenjie.permission.AndPermission

class SimpleMiddleDialog : BlockStyleNotDialog() {

    /**
     * Null when the arguments lack a PageMessageData; bindContent then binds nothing and attaches
     * no listeners.
     */
    private var pageMessage: PageMessageData? = null

    // 是否需要主动通知 关闭事件
    private var notifyOnDismiss = true

    companion object {
        private const val PAGE_MESSAGE_KEY = "page_message"
        private const val BIZ_TYPE_KEY =  "biz_type"
        /**
         * Arguments are kept by the fragment framework across recreation, so the message is stored
         * there as Serializable rather than in a field.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): SimpleMiddleDialog {
            val dialog = SimpleMiddleDialog()
            val bundle = Bundle()
            bundle.putSerializable(PAGE_MESSAGE_KEY, pageMessageData)
            bundle.putString(BIZ_TYPE_KEY, bizType)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutResId() = R.layout.dialog_simple_middle

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTouchOutsideCancelable(true)
        // The safe cast turns a missing or differently typed value into null instead of throwing.
        pageMessage = arguments?.getSerializable(PAGE_MESSAGE_KEY) as? PageMessageData
        bindContent()
    }

    override fun onShowCompleted() {
        // no-op
    }

    private fun bindContent() {
        pageMessage?.let {
            val contentData = it.contentData

            // When getSnapshot returns null, backGroundPic keeps whatever the inflated layout gave
            // it.
            getSnapshot()?.also { bitmap ->
                view?.findViewById<ImageView>(R.id.backGroundPic)?.setImageBitmap(bitmap)
            }

            // h011 特殊样式统一
            if (it.msgBizCode == "h011") {
                // The params are changed in place and then assigned back, since assigning
                // layoutParams is what makes the view lay out again; endToEnd pins the title's end
                // to the image's end.
                view?.findViewById<TextView>(R.id.tvTitle)?.also { title ->
                    (title.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.marginStart = DimenUtils.dpToPx(0)
                        this.endToEnd = R.id.backGroundPic
                    }.also { params ->
                        title.layoutParams = params
                    }
                }
                // textSize takes scaled pixels, so these are 18sp and 20sp.
                view?.findViewById<TextView>(R.id.tvTitle)?.also { title ->
                    title.textSize = 18f
                }
                view?.findViewById<TextView>(R.id.tvSubTitle)?.also { title ->
                    (title.layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.marginStart = DimenUtils.dpToPx(0)
                        this.endToEnd = R.id.backGroundPic
                        this.topMargin = DimenUtils.dpToPx(6)
                    }.also { params ->
                        title.layoutParams = params
                    }
                }
                view?.findViewById<TextView>(R.id.tvSubTitle)?.also { title ->
                    title.textSize = 20f
                }
            }

            // These run after the h011 changes. buildSubTitle produces the subtitle text, but its
            // visibility below depends only on contentData.content, so an empty content hides
            // whatever buildSubTitle returned.
            requireView().findViewById<TextView>(R.id.tvTitle).text = ContentTextUtils.buildTitle(hostActivity(), contentData)
            requireView().findViewById<TextView>(R.id.tvSubTitle).text = ContentTextUtils.buildSubTitle(hostActivity(), contentData)
            // 内容为空时保留占位
            requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = if (TextUtils.isEmpty(contentData.content)) View.INVISIBLE else View.VISIBLE

            // buttonMenu
            if (contentData.buttonMenus.isNotEmpty()) {
                // Attached only when at least one menu exists, which keeps the buttonMenus[0] read
                // in onButtonClick in range.
                view?.findViewById<ImageView>(R.id.backGroundPic)?.setOnClickListener {
                    onButtonClick(contentData, it, this)
                }
            }
            // close
            view?.findViewById<ImageView>(R.id.closeIcon)?.setOnClickListener {
                onCloseClick(it, this)
            }
            // Registered once per bind and fires for every dismissal, including those started by
            // onCloseClick and onButtonClick.
            setOnDismissListener { dialog ->
                onDismiss(dialog, this)
            }
        }
    }

    /**
     * Sets the flag back to true before dismissing, so the close callback fires even after an
     * earlier background click cleared it.
     */
    private fun onCloseClick(it: View, window: SimpleMiddleDialog) {
        notifyOnDismiss = true
        window.dismiss()
    }

    private fun onButtonClick(
        contentData: ContentData,
        v: View,
        window: SimpleMiddleDialog
    ) {
        // Cleared before the null check, so even an early return suppresses the close callback on
        // the next dismissal unless the close icon sets it again.
        notifyOnDismiss = false
        val pageMessage = pageMessage ?: return
        val buttonMenu = contentData.buttonMenus[0]
        // A positive permission value starts AndPermission's runtime setting flow with request
        // code -1 and reports true without dismissing. Otherwise the url goes to PhWebLauncher,
        // confirmed is true only for a non-empty url, and the dialog closes.
        if (pageMessage.permission > 0) {
            AndPermission.with(window.context).runtime().setting().start(-1)
            window.getConfirmCallback()?.invoke(pageMessage.msgId, pageMessage.msgBizCode, true, 0)
        } else {
            PhWebLauncher.create(window.context, buttonMenu.url).start()
            window.getConfirmCallback()?.invoke(pageMessage.msgId, pageMessage.msgBizCode, !TextUtils.isEmpty(buttonMenu.url), 0)
            window.dismiss()
        }
    }

    /**
     * Reports a close only while notifyOnDismiss is true, so a dismissal that follows a background
     * click is not also counted as a close.
     */
    private fun onDismiss(dialog: DialogInterface?, window: SimpleMiddleDialog) {
        // 由关闭按钮触发关闭也会触发 Dismiss
        // 由确定按钮触发关闭也会触发 Dismiss
        if (notifyOnDismiss) {
            pageMessage?.also { msg ->
                getCloseCallback()?.invoke(msg.msgId, msg.msgBizCode)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the 0.8f width is applied again each time the dialog returns to
        // the foreground.
        setDialogWidth(0.8f)
    }
}
