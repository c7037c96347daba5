/*
 * Shows a bottom-sheet message dialog that puts an inherited snapshot bitmap at the top and fills
 * the title, subtitle and up to two action buttons from a serialized PageMessageData in the
 * fragment arguments. Unlike BlockStyleNotDialogTwo, it can be dismissed by touching outside, and
 * it still renders when the title is missing, showing a fixed error title instead. The confirm
 * action is bound to the background image rather than to the confirm text. A dismiss listener
 * reports closeCallback unless a button handler has first cleared dismissCallbackEnabled, so a
 * button click is reported as a confirm and not also as a close.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.bundlelibrary.phWeb.PhWebLauncher
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ContentTextUtils
import com.cytavel.vehicle.http.model.ButtonMenu
import com.cytavel.vehicle.http.model.PageMessageData
import com.yanzhenjie.permission.AndPermission

// 顶部有背景截图的模板
class SimpleBottomDialog : BlockStyleNotDialog() {

    companion object {
        private const val pageMessageKey = "page_message"
        private const val bizTypeKey = "biz_type"

        /**
         * Factory that packs the message and the business type into arguments, the form
         * onViewCreated expects to read.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): SimpleBottomDialog {
            val simpleBottomDialog = SimpleBottomDialog()
            val bundle = Bundle()
            bundle.putSerializable(pageMessageKey, pageMessageData)
            bundle.putString(bizTypeKey, bizType)
            simpleBottomDialog.arguments = bundle
            return simpleBottomDialog
        }
    }

    private var pageMessage: PageMessageData? = null

    /**
     * Every button handler sets this to false before calling dismiss(), so the dismiss listener
     * registered in renderContent skips closeCallback. It starts true, so any other dismissal,
     * such as an outside touch, is reported as a close.
     */
    private var dismissCallbackEnabled = true

    override fun getLayoutResId() = R.layout.dialog_simple_bottom

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun isBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 点击背景消失
        setTouchOutsideCancelable(true)
        // The as? cast leaves pageMessage null on a missing or mismatched argument; renderContent
        // then does nothing and does not even register the dismiss listener.
        pageMessage = arguments?.getSerializable(pageMessageKey) as? PageMessageData
        renderContent()
    }

    private fun renderContent() {
        pageMessage?.let {
            // The snapshot is optional: if getSnapshot() returns null, the image keeps what the
            // layout gives it, and the ?. call also tolerates a missing view.
            getSnapshot()?.let { bitmap ->
                requireView().findViewById<ImageView>(R.id.backGroundPic)?.setImageBitmap(bitmap)
            }
            val contentData = it.contentData
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                ContentTextUtils.buildTitle(this.hostActivity(), contentData)
            // The title is built first and then overwritten with fixed error text when mainTitle
            // is empty; rendering carries on instead of switching to an error layout.
            if (TextUtils.isEmpty(contentData.mainTitle)) {
                requireView().findViewById<TextView>(R.id.tvTitle).text = "系统出错，稍后再试"
            }
            requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                ContentTextUtils.buildSubTitle(this.hostActivity(), contentData)
            // INVISIBLE, unlike GONE, keeps the subtitle's space, so an empty content does not
            // shift the layout.
            if (TextUtils.isEmpty(contentData.content)) {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            }
            if (contentData.buttonMenus.isNotEmpty()) {
                // One entry: tvCancel and middleView are hidden, and a tap on the background image
                // confirms with index 0.
                if (contentData.buttonMenus.size == 1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.GONE
                    requireView().findViewById<View>(R.id.middleView).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tvConfirm).visibility =
                        View.VISIBLE
                    val buttonMenuConfirm = contentData.buttonMenus[0]
                    requireView().findViewById<AppCompatTextView>(R.id.tvConfirm).text =
                        buttonMenuConfirm.showData
                    requireView().findViewById<ImageView>(R.id.backGroundPic).setOnClickListener { v ->
                        onConfirmClicked(it, buttonMenuConfirm, v)
                    }
                }
                // Two entries: index 0 labels cancel and index 1 labels confirm, and a tap on the
                // background image confirms with index 1; visibility is left as the layout sets
                // it.
                if (contentData.buttonMenus.size == 2) {
                    val buttonMenuCancel = contentData.buttonMenus[0]
                    val buttonMenuConfirm = contentData.buttonMenus[1]
                    requireView().findViewById<AppCompatTextView>(R.id.tvCancel).text =
                        buttonMenuCancel.showData
                    requireView().findViewById<AppCompatTextView>(R.id.tvConfirm).text =
                        buttonMenuConfirm.showData
                    requireView().findViewById<ImageView>(R.id.backGroundPic)
                        .setOnClickListener { v ->
                            onSecondConfirmClicked(it, buttonMenuConfirm, v)
                        }
                    requireView().findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener { v ->
                        onCancelClicked(buttonMenuCancel, it, buttonMenuConfirm, v)
                    }
                }
            }

            // The listener checks dismissCallbackEnabled so that a dismissal started by a button
            // handler is not also reported as a close.
            setOnDismissListener {
                if (dismissCallbackEnabled) {
                    pageMessage?.let { pageMessageData ->
                        closeCallback?.invoke(
                            pageMessageData.msgId,
                            pageMessageData.msgBizCode
                        )
                    }
                }
            }
        }

    }

    /**
     * Clears the flag before anything else so the dismiss listener skips closeCallback if
     * dismiss() below triggers it; cancel is reported via confirmCallback with index 0.
     */
    private fun onCancelClicked(
        buttonMenuCancel: ButtonMenu,
        pageMessage: PageMessageData,
        buttonMenuConfirm: ButtonMenu,
        view: View
    ) {
        dismissCallbackEnabled = false
        // webView的url
        PhWebLauncher.create(context, buttonMenuCancel.url).start()
        confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, !TextUtils.isEmpty(buttonMenuCancel.url), 0)
        dismiss()
    }

    /**
     * With a positive permission value, opens the settings screen and reports true; otherwise
     * opens the url and reports whether it is non-empty, always with index 0.
     */
    private fun onConfirmClicked(pageMessage: PageMessageData, buttonMenuConfirm: ButtonMenu, view: View) {
        dismissCallbackEnabled = false
        if (pageMessage.permission > 0) {
            AndPermission.with(context).runtime().setting().start(-1)
            confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, true, 0)
        } else {
            // webView的url
            PhWebLauncher.create(context, buttonMenuConfirm.url).start()
            confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, !TextUtils.isEmpty(buttonMenuConfirm.url), 0)
        }
        dismiss()
    }

    /**
     * Used only for the second of two entries; apart from reporting index 1, it matches
     * onConfirmClicked.
     */
    private fun onSecondConfirmClicked(pageMessage: PageMessageData, buttonMenuConfirm: ButtonMenu, view: View) {
        dismissCallbackEnabled = false
        if (pageMessage.permission > 0) {
            AndPermission.with(context).runtime().setting().start(-1)
            confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, true, 1)
        } else {
            // webView的url
            PhWebLauncher.create(context, buttonMenuConfirm.url).start()
            confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, !TextUtils.isEmpty(buttonMenuConfirm.url), 1)
        }
        dismiss()
    }
}
