/*
 * Shows a centered message dialog that cannot be cancelled, built from a serialized
 * PageMessageData and a business-type string passed in the fragment arguments. After the view is
 * created, renderContent chooses one of two containers. The error panel has a single
 * acknowledgement button and is used when the template style is not "103" or the content has no
 * title or no usable first button. The normal panel shows a title, a subtitle, one or two action
 * buttons and a close icon. Each click handler reports through the inherited confirmCallback or
 * closeCallback and then dismisses the dialog.
 */
package com.cytavel.vehicle.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.phWeb.PhWebLauncher
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ContentTextUtils
import com.cytavel.vehicle.http.model.ButtonMenu
import com.cytavel.vehicle.http.model.ContentData
import com.cytavel.vehicle.http.model.PageMessageData
import com.yanzhenjie.permission.AndPermission

/**
 * 区块类消息的第二种样式
 */
class BlockStyleNotDialogTwo : BlockStyleNotDialog() {

    /**
     * Keys used both when newInstance writes the arguments and when the dialog reads them back;
     * the arguments Bundle is the only way the message and business type reach the dialog.
     */
    companion object {
        private const val pageMessageKey = "page_message"
        private const val bizTypeKey = "biz_type"

        /**
         * Use this factory instead of the constructor: the data lives in arguments rather than
         * fields, which the Fragment keeps when it is re-created, so onViewCreated can always read
         * it back.
         */
        fun newInstance(pageMessageData: PageMessageData, bizType: String): BlockStyleNotDialogTwo {
            val block = BlockStyleNotDialogTwo()
            val bundle = Bundle()
            bundle.putSerializable(pageMessageKey, pageMessageData)
            bundle.putString(bizTypeKey, bizType)
            block.arguments = bundle
            return block
        }
    }

    /**
     * Set in onViewCreated; if it stays null, renderContent draws nothing and wires no buttons.
     */
    private var pageMessage: PageMessageData? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_style_bottom_two
    }

    override fun onResume() {
        super.onResume()
        //-------底部的弹窗的，根布局的width的百分比
        setDialogWidth(0.91f)
    }

    /**
     * Outside touches and back presses are both disabled, so within this class the dialog closes
     * only through the click handlers below, each of which ends with dismiss().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 点击背景不消失
        setTouchOutsideCancelable(false)
        // 点击状态键和返回键都没反应
        isCancelable = false
        // The as? cast gives null for a missing or mismatched argument instead of throwing.
        pageMessage = arguments?.getSerializable(pageMessageKey) as? PageMessageData
        renderContent()
    }

    private fun renderContent() {
        // Everything in this block is skipped when pageMessage is null, including the bizType
        // background at the end.
        pageMessage?.let {
            val contentData = it.contentData
            // The template check runs first, so content is validated only for template "103".
            if (isUnsupportedTemplate(it) || isContentInvalid(contentData)) {
                requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility = View.VISIBLE

                // Error layout: the right-hand container is hidden, an error image is loaded into
                // ivError, and tvConfirm becomes a fixed acknowledgement button.
                Glide.with(context)
                    .load("https://assets.example/bg_error.png")
                    .into(requireView().findViewById<ImageView>(R.id.ivError))

                requireView().findViewById<TextView>(R.id.tvConfirm).text = "我知道了"
                requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener { v ->
                    onErrorConfirmClicked(it, v)
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    ContentTextUtils.buildTitle(this.hostActivity(), contentData)
                requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                    ContentTextUtils.buildSubTitle(this.hostActivity(), contentData)
                // The subtitle is hidden whenever content is empty, whatever buildSubTitle
                // returned.
                if (TextUtils.isEmpty(contentData.content)) {
                    requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
                }
                // Only lists of exactly one or two entries are wired here; with more entries,
                // neither button gets text or a listener from this code.
                if (contentData.buttonMenus.isNotEmpty()) {
                    // One entry: cancel is hidden and that entry drives tvConfirm, which reports
                    // index 0.
                    if (contentData.buttonMenus.size == 1) {
                        requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                        val buttonMenuConfirm = contentData.buttonMenus[0]
                        requireView().findViewById<TextView>(R.id.tvConfirm).text = buttonMenuConfirm.showData
                        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener { v ->
                            onConfirmClicked(it, buttonMenuConfirm, v)
                        }
                    }
                    // Two entries: index 0 becomes the cancel button and index 1 the confirm
                    // button, whose click reports index 1.
                    if (contentData.buttonMenus.size == 2) {
                        val buttonMenuCancel = contentData.buttonMenus[0]
                        val buttonMenuConfirm = contentData.buttonMenus[1]
                        requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCancel).text = buttonMenuCancel.showData
                        requireView().findViewById<TextView>(R.id.tvConfirm).text = buttonMenuConfirm.showData
                        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { v ->
                            onCancelClicked(buttonMenuCancel, it, buttonMenuConfirm, v)
                        }
                        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener { v ->
                            onSecondConfirmClicked(it, buttonMenuConfirm, v)
                        }
                    }
                }
                // The close icon is wired only in the normal layout and reports through
                // closeCallback instead of confirmCallback.
                requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { v ->
                    onCloseClicked(it, v)
                }
            }

            // Runs after either branch, so the error acknowledgement button is styled too; a
            // missing biz_type counts as "hitch", and any other value selects the second drawable.
            val bizType = arguments?.getString(bizTypeKey)?: "hitch"
            requireView().findViewById<TextView>(R.id.tvConfirm)
                .setBackgroundResource(if (bizType == "hitch") R.drawable.bg_shape_corner_8_1fa4fe_02d4fc else R.drawable.bg_shape_corner_8_03b1bc_09d78e)
        }
    }

    /**
     * Cancel opens its own entry's page and is reported through confirmCallback, not
     * closeCallback, before the dialog is dismissed.
     */
    private fun onCancelClicked(
        buttonMenuCancel: ButtonMenu,
        pageMessage: PageMessageData,
        buttonMenuConfirm: ButtonMenu,
        view: View
    ) {
        // webView的url
        PhWebLauncher.create(context, buttonMenuCancel.url).start()
        // The third argument reflects whether the cancel entry has a url.
        // The last argument is 0 here.
        confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, !TextUtils.isEmpty(buttonMenuCancel.url), 0)
        dismiss()
    }

    /**
     * Reports false because this path opens no page; index 0 matches the single error button.
     */
    private fun onErrorConfirmClicked(pageMessage: PageMessageData, view: View) {
        // 直接消失
        confirmCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode, false, 0)
        dismiss()

    }

    private fun onConfirmClicked(pageMessage: PageMessageData, buttonMenuConfirm: ButtonMenu, view: View) {
        // A positive permission value opens the permission settings screen instead of the page and
        // always reports true. Otherwise the page is opened and the flag is true only when the url
        // is non-empty; for example, permission 0 with url "" reports false, 0.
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
     * Used only for the second of two entries; it matches onConfirmClicked except that it reports
     * index 1.
     */
    private fun onSecondConfirmClicked(pageMessage: PageMessageData, buttonMenuConfirm: ButtonMenu, view: View) {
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

    /**
     * A close report carries only msgId and msgBizCode, with no url flag or index.
     */
    private fun onCloseClicked(pageMessage: PageMessageData, view: View) {
        closeCallback?.invoke(pageMessage.msgId, pageMessage.msgBizCode)
        dismiss()
    }

    /**
     * Any of three gaps sends the dialog to the error layout: an empty mainTitle, no menus, or an
     * empty label on the first menu. The isEmpty check comes before buttonMenus[0], so an empty
     * list never reaches the index. Example: one menu whose showData is "" is invalid even when
     * mainTitle is set.
     */
    private fun isContentInvalid(contentData: ContentData): Boolean {
        return TextUtils.isEmpty(contentData.mainTitle) ||
                contentData.buttonMenus.isEmpty() ||
                TextUtils.isEmpty(contentData.buttonMenus[0].showData)
    }

    /**
     * Only templateStyle "103" passes; any other value, including null, counts as unsupported.
     */
    private fun isUnsupportedTemplate(pageMessage: PageMessageData) =
        "103" != pageMessage.templateStyle
}
