/*
 * Shows a red-packet sharing dialog whose layout and buttons depend on the page content's
 * shareEntry value, and turns button taps into share requests and tracking events. A Builder
 * collects the content, drawable, listener, tracking map and page id, and create() goes through
 * newInstance, which stores that Builder in the dialog's lateinit field before anything else can
 * read it. initViews inflates one of two layouts and wires its buttons, while initParams fills in
 * the image and, for entry 1, the title texts. Every share path runs through onShare, which builds
 * a ShareInfo from the bean and hands it to ShareCoreHandler.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrelia.ckshare.ShareInfo
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

/**
 * Dialog built only through Builder/newInstance, since every override reads the builder field,
 * which is set after construction.
 */
class ShareRedPacketDialog(context: Context, themeResId: Int) : BaseAdDialog(17, true, context, themeResId) {

    /**
     * Set only in initViews; if initParams runs before it, the builder's drawable is not applied.
     */
    private var imageView: ImageView? = null
    /**
     * Reading this before newInstance assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var builder: Builder

    /**
     * Overrides only the window width, taken from a dimension resource, and leaves the other
     * window attributes as they are.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.padding_300)
            }
        }
    }

    /**
     * Does nothing without page content; otherwise it tags the URL by channel and shares through a
     * fresh ShareCoreHandler each time.
     */
    private fun onShare(shareType: Int) {
        val bean = builder.pageContentBean ?: return

        val shareInfo = initShareInfo(bean)
        shareInfo.shareType = shareType

        // Type 1 gets shareResource=0 and type 2 gets shareResource=1; any other type keeps the
        // URL from initShareInfo unchanged.
        when (shareType) {
            1 -> {
                shareInfo.shareUrl = UrlUtils.appendQueryParameter(shareInfo.shareUrl, "shareResource", "0")
            }
            2 -> {
                shareInfo.shareUrl = UrlUtils.appendQueryParameter(shareInfo.shareUrl, "shareResource", "1")
            }
        }

        val shareHandler = ShareCoreHandler(context)
        shareHandler.setShareInfo(shareInfo)
        shareHandler.doShare(shareType, 5)
    }

    /**
     * Opens a separate share sheet offering types 1 and 2, then records an exposure event with the
     * same tracking map.
     */
    private fun showShareView(modeId: String) {
        // Mutates the builder's own map, so the mode_id and page_id from the latest call overwrite
        // earlier ones; if no map was set, tracking receives null.
        val hashMap: HashMap<String, String>? = builder.hashMap?.apply {
            put("mode_id", modeId)
            put("page_id", builder.pageId)
        }

        val shareAllView = ShareAllView(context)
        val dialog = shareAllView.showAsDialog()
        shareAllView.setShareType(arrayListOf(1, 2))
        //设置点击事件 会回调type
        shareAllView.setOnShareClickListener { shareType, clickType ->
            onShare(shareType)
            when (shareType) {
                1 -> UbtTracker.trackClick("platform", builder.pageId, "spinviter_share_wechat_app", hashMap)
                2 -> UbtTracker.trackClick("platform", builder.pageId, "commonsharing_app_wechatmoments", hashMap)
            }
            // The sheet closes after any tap, whether or not the type matched a tracking branch.
            dialog.dismiss()
        }
        dialog.show()
        //曝光
        UbtTracker.trackExpose("platform",builder.pageId,"commonsharing_app",
                "commonsharing_app",
                hashMap)
    }

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder.adDialogChangedListener
    }

    /**
     * Runs only with page content. Entry 2 shows just the image, while entry 1 also fills the
     * three title parts on the dialog's root view.
     */
    override fun initParams() {
        val pageContentBean = builder.pageContentBean ?: return

        builder.drawable?.let {
            imageView?.setImageDrawable(it)
        }

        val shareEntry = pageContentBean.shareEntry
        if (shareEntry == 1) {
            rootView?.findViewById<TextView>(R.id.textViewTitleTextPre)?.text = pageContentBean.dialog2TitleTextPre
            rootView?.findViewById<TextView>(R.id.textViewTitleTextMiddle)?.text = pageContentBean.dialog2TitleTextMiddle
            rootView?.findViewById<TextView>(R.id.textViewTitleTextEnd)?.text = pageContentBean.dialog2TitleTextEnd
        }
    }

    /**
     * Entry 1 inflates a two-button confirm layout, entry 2 a layout with direct share buttons,
     * and any other or null entry returns a null view.
     */
    override fun initViews(): View? {
        var rootView: View? = null

        val dialogType = builder.pageContentBean?.shareEntry
        when (dialogType) {
            //点击跳转弹窗
            1 -> {
                rootView = View.inflate(builder.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_share_redpacket_no_channel, null)
                imageView = rootView.findViewById(R.id.iconImage)
                // The confirm button reports its event and then opens the share sheet rather than
                // sharing directly.
                rootView.findViewById<TextView>(R.id.click_right).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        builder.shareClickListener?.onUbtEvent("spinviter_sharepachetsbutton_app")
                        showShareView("spinviter_sharepachetsbutton_app")
                    }

                })
                rootView.findViewById<TextView>(R.id.click_left).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        builder.shareClickListener?.onUbtEvent("spinviter_sharepachets_cancelbutton_app")
                        dismiss()
                    }

                })
            }

            //点击分享弹窗
            2 -> {
                rootView = View.inflate(context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_share_redpacket_channel, null)
                imageView = rootView.findViewById(R.id.iconImage)

                rootView.findViewById<ImageView>(R.id.closeImg).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        builder.shareClickListener?.onUbtEvent("spinviter_share_shutupbutton_app")
                        dismiss()
                    }

                })
                // Direct share buttons call onShare first and report their event afterwards,
                // unlike the confirm button in entry 1, which reports first.
                rootView.findViewById<LinearLayout>(R.id.share_wx).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        onShare(1)
                        builder.shareClickListener?.onUbtEvent("spinviter_share_wechat_app")
                    }

                })

                rootView.findViewById<LinearLayout>(R.id.share_line).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View) {
                        onShare(2)
                        builder.shareClickListener?.onUbtEvent("spinviter_share_wechatmoments_app")
                    }
                })
            }
        }
        return rootView
    }

    /**
     * Null when no page content has been set.
     */
    val popupSwitch: Boolean?
        get() = builder.pageContentBean?.popSwitch


    /**
     * The mini-program path is miniPath followed by the URL-encoded share URL with auth=1 and
     * originUrl=1 appended.
     */
    private fun initShareInfo(bean: PageContentBean): ShareInfo {
        val miniProgramShareInfo = ShareInfo()
        miniProgramShareInfo.title = bean.shareTitle
        miniProgramShareInfo.desc = bean.shareDesc
        miniProgramShareInfo.imageUrl = bean.shareThumb
        miniProgramShareInfo.shareUrl = bean.shareUrl
        miniProgramShareInfo.miniProgramUserName = bean.shareConfig?.shareMiniGramOriginId
        // A URL without "?" gets "?auth=1&originUrl=1" added before encoding, and one that already
        // has a query gets "&auth=1&originUrl=1".
        if (bean.shareUrl != null) {
            miniProgramShareInfo.miniProgramPath = bean.shareConfig?.miniPath + EncodeUtils.urlEncode(bean.shareUrl + if ((bean.shareUrl as String).contains("?")) "&auth=1&originUrl=1" else "?auth=1&originUrl=1")
        }
        // The mini-program image replaces shareThumb only when the config, its miniPath and its
        // origin id are all present.
        if (bean.shareConfig != null && bean.shareConfig?.miniPath != null && bean.shareConfig?.shareMiniGramOriginId != null) {
            miniProgramShareInfo.imageUrl = bean.shareConfig?.wxMiniImg
        }
        return miniProgramShareInfo
    }


    /**
     * Setters return the builder so calls can be chained. pageContentBean drives both layout
     * choice and share data, so a dialog created without it shows no view and never shares.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var pageContentBean: PageContentBean? = null
        var drawable: Drawable? = null
        var shareClickListener: OrderShareClickListener? = null
        var hashMap: HashMap<String, String>? = null
        var pageId: String = ""

        fun setPageContentBean(pageContentBean: PageContentBean) = apply {
            this.pageContentBean = pageContentBean
        }

        fun setDrawable(drawable: Drawable?) = apply {
            this.drawable = drawable
        }

        fun setShareClickListener(shareClickListener: OrderShareClickListener?) = apply {
            this.shareClickListener = shareClickListener
        }

        fun setHashMap(map: HashMap<String, String>) = apply {
            this.hashMap = map
        }

        fun setPageId(pageId: String) = apply {
            this.pageId = pageId
        }

        /**
         * Goes through newInstance so the builder is attached in the same expression that creates
         * the dialog.
         */
        override fun create(): ShareRedPacketDialog {
            return ShareRedPacketDialog.newInstance(this)
        }
    }

    /**
     * Each dialog button calls this once with a fixed content id string describing the tap.
     */
    interface OrderShareClickListener {
        /**
         * 需要打点的统计
         */
        fun onUbtEvent(contentId: String)
    }

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): ShareRedPacketDialog {
            // Uses the builder's context together with a fixed theme style, then assigns the
            // lateinit builder before returning.
            return ShareRedPacketDialog(builder.context, R.style.loadingdialog).apply {
                this.builder = builder
            }
        }
    }
}
