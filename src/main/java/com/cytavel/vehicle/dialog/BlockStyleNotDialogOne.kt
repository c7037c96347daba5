/*
 * Shows a server-supplied page message as a bottom sheet that the user cannot dismiss with the
 * back key or by touching outside it. newInstance stores the message and a business type in the
 * arguments. onViewCreated reads the message back and calls updateViews, which fills either an
 * error layout or a normal layout and attaches click handlers. Each handler reports the outcome
 * through the inherited confirmCallback or closeCallback and then dismisses the sheet, so each
 * dialog reports at most one result.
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
 * 底部样式消息弹窗
 */
class BlockStyleNotDialogOne : BlockStyleNotDialog() {

    /**
     * Set once in onViewCreated. It stays null when the argument is missing or is not a
     * PageMessageData, and then updateViews draws nothing.
     */
    private var pageMessage : PageMessageData? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_style_bottom_one
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTouchOutsideCancelable(false) //设置点击外部是否可以取消
        isCancelable = false //设置后退键是否可用 默认为true
        val serializable = arguments?.getSerializable(pageMessageKey)
        // A type check rather than a cast, so a missing or foreign argument yields null instead of
        // throwing.
        pageMessage = if (serializable is PageMessageData)
            serializable
        else
            null
        updateViews()
    }

    override fun onShowCompleted() {
    }

    private fun updateViews() {

        // Returning here also skips the confirm-button background at the end of the method.
        val pageMsg = pageMessage ?: return
        val contentData = pageMsg.contentData
        val isOtherTemplateStyle = isOtherTemplateStyle(pageMsg)

        // The error layout is chosen when templateStyle is anything other than "101", or when the
        // content lacks a main title or a usable first button. Its single button reports a refusal
        // through onNegativeClick.
        if (isOtherTemplateStyle || isContentInvalid(contentData)) {
            //返回错误状态异常页面
            requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility = View.VISIBLE
            Glide.with(requireContext()).load("https://resource.cdn.example/bg_error.png")
                .into(requireView().findViewById<ImageView>(R.id.ivError))
            requireView().findViewById<TextView>(R.id.tvConfirm).text = "我知道了"

            requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                onNegativeClick(pageMsg)
            }

        } else {
            // 模板样式为101且内容有效，正常展示页面
            requireView().findViewById<LinearLayout>(R.id.llContainerError).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainerRight).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                ContentTextUtils.getTitleText(hostActivity(), contentData)
            requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                ContentTextUtils.getSubTitleText(hostActivity(), contentData)

            // Visibility depends on the raw content field, not on the text ContentTextUtils
            // produced for the subtitle.
            if (TextUtils.isEmpty(contentData.content)) {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            }
            if (contentData.buttonMenus.isNotEmpty()) {

                // Only lists of one or two buttons are handled. With three or more, neither branch
                // runs, so both buttons keep their layout defaults and get no listeners.
                if (contentData.buttonMenus.size == 1) {
                    // 只有一个按钮
                    requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                    // With a single button, entry 0 is the confirm button. With two buttons, entry
                    // 0 is cancel and entry 1 is confirm.
                    val buttonMenuConfirm = contentData.buttonMenus[0]
                    requireView().findViewById<TextView>(R.id.tvConfirm).text = buttonMenuConfirm.showData
                    requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                        onPermissionConfirmClick(pageMsg, buttonMenuConfirm)
                    }
                }

                if (contentData.buttonMenus.size == 2) {
                    // 有两个按钮
                    val buttonMenuCancel = contentData.buttonMenus[0]
                    val buttonMenuConfirm = contentData.buttonMenus[1]
                    requireView().findViewById<TextView>(R.id.tvCancel).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvConfirm).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvCancel).text = buttonMenuCancel.showData
                    requireView().findViewById<TextView>(R.id.tvConfirm).text = buttonMenuConfirm.showData
                    requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                        onTwoButtonCancelClick(buttonMenuCancel, pageMsg, buttonMenuConfirm)
                    }
                    requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                        onSecondConfirmClick(pageMsg, buttonMenuConfirm)
                    }
                }
            }
            // The close icon is wired only in the normal branch, so the error layout offers no
            // close action.
            requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onCloseClick(pageMsg)
            }
        }

        // 确认按钮背景色改变
        val bizType = arguments?.getString(bizTypeKey)?: "hitch"
        requireView().findViewById<TextView>(R.id.tvConfirm).setBackgroundResource(
            if (bizType == "hitch")
                R.drawable.bg_shape_corner_8_1fa4fe_02d4fc
             else
                R.drawable.bg_shape_corner_8_03b1bc_09d78e)
    }

    private fun onCloseClick(
        pageMsg: PageMessageData
    ) {
        // Close reports only the ids, unlike the confirm paths, which also pass an outcome flag
        // and a button index.
        closeCallback?.invoke(pageMsg.msgId, pageMsg.msgBizCode)
        dismiss()
    }

    /**
     * Same flow as onPermissionConfirmClick except that it reports button index 1. If permission
     * is greater than 0, it opens the app's permission settings and reports true. Otherwise it
     * opens the button URL and reports whether that URL was non-empty.
     */
    private fun onSecondConfirmClick(
        pageMsg: PageMessageData,
        buttonMenuConfirm: ButtonMenu,
    ) {
        val permission = pageMsg.permission
        if (permission > 0) {
            // 权限获取引导
            AndPermission.with(requireContext())
                .runtime()
                .setting()
                .start(-1)
            confirmCallback?.invoke(
                pageMsg.msgId, pageMsg.msgBizCode, true, 1
            )
        } else {
            // The launch runs even when the URL is empty. The flag passed to the callback then
            // reports false.
            PhWebLauncher.from(requireContext(), buttonMenuConfirm.url).launch()
            confirmCallback?.invoke(
                pageMsg.msgId, pageMsg.msgBizCode, !TextUtils.isEmpty(buttonMenuConfirm.url), 1
            )
        }
        dismiss()
    }

    /**
     * Used for the single-button case, so it reports button index 0.
     */
    private fun onPermissionConfirmClick(
        pageMsg: PageMessageData,
        buttonMenuConfirm: ButtonMenu
    ) {
        val permission = pageMsg.permission
        if (permission > 0) {
            // 权限获取引导
            AndPermission.with(requireContext())
                .runtime()
                .setting()
                .start(-1)
            confirmCallback?.invoke(
                pageMsg.msgId, pageMsg.msgBizCode, true, 0
            )
        } else {
            PhWebLauncher.from(requireContext(), buttonMenuConfirm.url).launch()
            confirmCallback?.invoke(
                pageMsg.msgId, pageMsg.msgBizCode, !TextUtils.isEmpty(buttonMenuConfirm.url), 0
            )
        }
        dismiss()
    }

    /**
     * TextUtils.equals treats a null templateStyle as unequal, so null counts as another style.
     */
    private fun isOtherTemplateStyle(pageMsg: PageMessageData) = !TextUtils.equals("101", pageMsg.templateStyle)

    /**
     * The order of checks matters: the emptiness test short-circuits before buttonMenus[0] is
     * read, so an empty list cannot throw. For example, an empty list returns true at the second
     * check.
     */
    private fun isContentInvalid(contentData: ContentData) = TextUtils.isEmpty(contentData.mainTitle)
            || contentData.buttonMenus.isEmpty()
            || TextUtils.isEmpty(contentData.buttonMenus[0].showData)

    /**
     * Reports a negative result (false, index 0) without opening anything.
     */
    private fun onNegativeClick(pageMsg: PageMessageData) {
        confirmCallback?.invoke(
            pageMsg.msgId, pageMsg.msgBizCode, false, 0
        )
        dismiss()
    }

    private fun onTwoButtonCancelClick(
        buttonMenuCancel: ButtonMenu,
        pageMsg: PageMessageData,
        buttonMenuConfirm: ButtonMenu
    ) {
        // Opens the cancel button's own URL. A cancel button can therefore lead somewhere, and the
        // callback reports whether it had a URL.
        PhWebLauncher.from(requireContext(), buttonMenuCancel.url).launch()

        confirmCallback?.invoke(
            pageMsg.msgId, pageMsg.msgBizCode, !TextUtils.isEmpty(buttonMenuCancel.url), 0
        )
        dismiss()
    }
    
    companion object {
        /**
         * These keys are shared by newInstance and onViewCreated. Changing one without the other
         * leaves pageMessage null.
         */
        private const val pageMessageKey = "page_message"
        private const val bizTypeKey = "biz_type"
        fun newInstance(
            pageMessageData : PageMessageData,
            bizType: String
        ): BlockStyleNotDialogOne {
            // Arguments are set before the fragment is shown, so they survive recreation and are
            // read in onViewCreated.
            val bottomOne = BlockStyleNotDialogOne()
            val bundle = Bundle()
            bundle.putSerializable(pageMessageKey, pageMessageData)
            bundle.putString(bizTypeKey, bizType)
            bottomOne.arguments = bundle
            return bottomOne
        }
    }
}
