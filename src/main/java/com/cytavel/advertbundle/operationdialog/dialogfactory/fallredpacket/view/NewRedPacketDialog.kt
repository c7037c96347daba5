/*
 * Shows a centered red-packet award dialog whose contents, colors and callbacks are gathered in a
 * nested Builder and attached to the dialog through newInstance. initViews inflates the layout and
 * wires the refuse, receive, header and close clicks to both the builder's listener and a
 * separately set user listener. initParams then reads the page content bean, loads the header
 * image or Lottie animation, colors the panel, picks the button layout and fills the award list.
 * setBtn and its helpers read the shared isReceived flag and packetPageContentBean, so texts and
 * colors move from their before variants to their after variants once upDateDialogInfo sets the
 * flag.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.ColorUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.ext.android.view.ViewUtils
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast

/**
 * State arrives after construction: newInstance assigns builder, and initParams copies the page
 * content from it, so the nested Builder path is what gives the dialog its data and listeners.
 */
class NewRedPacketDialog(context:Context): BaseAdDialog(Gravity.CENTER, true,context) {

    /**
     * Assigned only in newInstance; later steps read layout data and listeners from it through
     * safe calls.
     */
    private var builder: Builder? = null
    /**
     * Stays false until upDateDialogInfo gets a non-null list; it selects the after-receive texts,
     * colors and backgrounds and is passed to every onReceive and onRefuse call.
     */
    private var isReceived = false
    /**
     * Copied from builder.redPacketPageContentBean in initParams; when null, buttons and header
     * fall back to default colors and string resources.
     */
    var packetPageContentBean: NewPageContentBean? = null
    private var receieveCallBack: ReceieveCallback? = null
    /**
     * A second listener beside builder.dialogClickListener; the refuse, receive and close clicks
     * notify both, the builder's one first.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null


    /**
     * Collects everything the dialog shows; each setX returns the same Builder through apply so
     * calls can be chained, while the two bind functions return Unit and must be called as
     * separate statements.
     */
    class Builder(context:Context) : AdBuilder(context) {

        /**
         *  奖品列表
         */
        var awardList: MutableList<AwardBean> = mutableListOf()

        /**
         *  弹窗 title,描述和样式
         *  背景图片，红包背景色
         */
        var redPacketPageContentBean: NewPageContentBean? = null

        /**
         *  头部图片
         */
        var drawable: Drawable? = null

        /**
         * 是否自动发奖
         */
        var autoSendPrize = false

        /**
         * 弹窗检索组件标识，
         */
        var componentKey: String? = null

        var title:String? = null
        var titleColor:String? = null

        var desc:String? = null
        var descColor:String? = null

        /**
         * Notified on refuse, receive and close clicks, and also installed as the award list
         * adapter's click listener in initParams.
         */
        var dialogClickListener: FallRedPacketDialogClickListener? = null
        /**
         * Called only from the static header image click, and only when that click actually
         * navigates; the Lottie header click does not call it.
         */
        var onDialogOtherClickListener: OnDialogOtherClickListener? = null
        /**
         * Handed to the list adapter as mTopInter in initParams.
         */
        var reportInter: NewRedPacketListAdapter.ReportInter? = null

        /**
         * Stores the caller's list reference as is; its size, compared against three, picks the
         * layout branch in setCover.
         */
        fun setAwardList(list: MutableList<AwardBean>): Builder = apply {
            this.awardList = list
        }

        /**
         * Source of packetPageContentBean; without it the dialog falls back to default colors and
         * string resources.
         */
        fun setPageContent(contentBeanRedPacket: NewPageContentBean): Builder = apply {
            this.redPacketPageContentBean = contentBeanRedPacket
        }

        /**
         * Shown as the header image only when topImgJson exists and does not end in .gif; a null
         * drawable skips the whole static header step, gif loading included.
         */
        fun setDrawable(drawable: Drawable?): Builder = apply {
            this.drawable = drawable
        }

        /**
         * When true, initParams hides the button row and shows the close icon, and setCover
         * chooses its auto-send layout.
         */
        fun setAutoSendPrize(autoSendPrize: Boolean): Builder = apply {
            this.autoSendPrize = autoSendPrize
        }

        fun setComponentKey(componentKey: String?): Builder = apply {
            this.componentKey = componentKey
        }

        fun setDialogTitle(title: String?): Builder = apply {
            this.title = title
        }

        fun setTitleColor(titleColor: String?): Builder = apply {
            this.titleColor = titleColor
        }

        fun setDialogDesc(desc: String?): Builder = apply {
            this.desc = desc
        }

        fun setDescColor(descColor: String?): Builder = apply {
            this.descColor = descColor
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder = apply {
            this.dialogClickListener = dialogClickListener
        }

        fun bindOnDialogOtherClickListener(listener: OnDialogOtherClickListener?) {
            onDialogOtherClickListener = listener
        }

        fun bindReportInter(report: NewRedPacketListAdapter.ReportInter?) {
            reportInter = report
        }

        /**
         * Delegates to newInstance, which attaches this builder to a fresh dialog.
         */
        override fun create(): NewRedPacketDialog {
            return newInstance(this)
        }


    }

    companion object {
        /**
         * Uses builder.context for the dialog, matching the context initViews inflates the layout
         * with.
         */
        @JvmStatic
        fun newInstance(builder: Builder): NewRedPacketDialog{
            return NewRedPacketDialog(builder.context).also {
                it.builder = builder
            }
        }
    }
    /**
     * Extends the adapter's item click listener so one object can serve both the buttons and the
     * award rows.
     */
    interface FallRedPacketDialogClickListener: BaseQuickAdapter.OnItemClickListener {
        /**
         * isReceived:是否已领取
         */
        fun onReceive(isReceived:Boolean, hasReuseBtn:Boolean?,url: String?)

        /**
         * isReceived:是否已领取
         */
        fun onRefuse(isReceived:Boolean)

        /**
         * Fired from the close icon just before dismiss.
         */
        fun onCloseDialog()
    }
    interface OnDialogOtherClickListener{
        fun onHeaderImageClick()
    }
    interface ReceieveCallback {
        fun onResponse(recieveSuccess:Boolean)
    }

    /**
     *  左按钮 拒绝领取
     *  右按钮 立即领取
     */
    private fun setBtn(){
        // The local copy lets the null check below smart-cast contentBean.
        val contentBean = packetPageContentBean
        // With showTemporary true, the refuse button is shown with the cancel text, color and
        // background, switching to the cancel-after set once isReceived is true; otherwise the
        // receive button alone gets 16dp margins on both sides, the refuse button is hidden and
        // the close icon is shown instead.
        if (contentBean != null && contentBean.showTemporary()){
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let {
                ViewUtils.show(it)
            }
            val btnText = if (isReceived) contentBean.cancelBtnAfterText else contentBean.cancelBtnText

            val btnColor = if (isReceived) contentBean.cancelBtnAfterColor else contentBean.cancelBtnColor
            val btnBg = if (isReceived) contentBean.cancelBtnAfterBg else contentBean.cancelBtnBg
            setRefuseBtn(btnText,btnColor,btnBg)
        }else{
            // Requires receiveBtn to exist with LinearLayout params, since the cast below is a
            // plain non-null cast.
            val receiveBtnMaginRight = rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.layoutParams

            (receiveBtnMaginRight as LinearLayout.LayoutParams).apply {
                marginStart = DpUtils.dp2px(16.0f)
                marginEnd = DpUtils.dp2px(16.0f)
            }

            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let {
                ViewUtils.hide(it)
            }

            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.let {
                ViewUtils.show(it)
            }
        }
        // The receive button is restyled in every case; with a null contentBean all three values
        // are null and setReceiveBtn uses its default colors and string resource.
        val btnText = if (isReceived) contentBean?.getBtnAfterText else contentBean?.getBtnText
        val btnColor = if (isReceived) contentBean?.getBtnAfterColor else contentBean?.getBtnColor
        val btnBg = if (isReceived) contentBean?.getBtnAfterBg else contentBean?.getBtnBg

        setReceiveBtn(btnText,btnColor,btnBg)
    }

    /**
     * Sets the award list margins and padding and the button row height and background from two
     * factors, autoSendPrize and whether awardList has at most three entries. For example,
     * autoSendPrize false with 5 awards gives a 60dp row with couponbtn_bg, a 30dp bottom list
     * margin and 28dp bottom padding.
     */
    private fun setCover(styleBean: StyleBean?) {
        builder?.let {

            if (it.awardList != null){
                (if (builder?.autoSendPrize == null) false else builder!!.autoSendPrize).let { autoSendState ->

                    if (autoSendState){
                        // Auto-send with up to three awards: no button row and no list padding.
                        if (builder!!.awardList.size <= 3){
                            rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let { view ->
                                view.setPadding(0, 0, 0, 0)
                            }
                            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let { view ->
                                ViewUtils.hide(view)
                            }
                        }else {
                            // Auto-send with more than three awards: the row stays visible at 43dp
                            // with couponcover_bg, but both buttons are hidden.
                            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let { view ->
                                ViewUtils.show(view)
                            }
                            rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.let { view ->
                                ViewUtils.hide(view)
                            }
                            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.let { view ->
                                ViewUtils.hide(view)
                            }
                            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height = DpUtils.dp2px(43.0f)
                            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background = ContextCompat.getDrawable(context,R.drawable.couponcover_bg)
                            (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                                DpUtils.dp2px(10.0f),
                                DpUtils.dp2px(6.0f),
                                DpUtils.dp2px(10.0f),
                                DpUtils.dp2px(30.0f)
                            )
                            rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let { view ->
                                view.setPadding(0, 0, 0, DpUtils.dp2px(8.0f))
                            }
                        }
                    }else{

                       // Without auto-send the row is always shown at 60dp with couponbtn_bg.
                       rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let { view ->
                           ViewUtils.show(view)
                       }
                       rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height = DpUtils.dp2px(60.0f)
                       rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background = ContextCompat.getDrawable(context,R.drawable.couponbtn_bg)
                       // Up to three awards leaves a 58dp bottom margin under the list; more
                       // awards use a 30dp margin plus 28dp inner bottom padding.
                       if (builder!!.awardList.size <= 3) {

                           (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                               DpUtils.dp2px(10.0f),
                               DpUtils.dp2px(6.0f),
                               DpUtils.dp2px(10.0f),
                               DpUtils.dp2px(58.0f)
                           )
                           rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let { view ->
                               view.setPadding(0, 0, 0, 0)
                           }
                       }else {
                           (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                               DpUtils.dp2px(10.0f),
                               DpUtils.dp2px(6.0f),
                               DpUtils.dp2px(10.0f),
                               DpUtils.dp2px(30.0f)
                           )
                           rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.let { view ->
                               view.setPadding(0, 0, 0, DpUtils.dp2px(28.0f))
                           }
                       }
                    }
                }

                styleBean?.apply {
                    // Glide loads backgroundImage as a bitmap and, once ready, replaces the
                    // layoutBtn background set above; this happens in every branch, including one
                    // where the row is hidden, and may land after initParams returns.
                    backgroundImage?.let { url ->
                        Glide.with(context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap, transition: GlideAnimation<in Bitmap>?) {
                                rootView?.let { view ->
                                    view.findViewById<LinearLayout>(R.id.layoutBtn)?.background = BitmapDrawable(context.resources,resource)
                                }
                            }
                        })
                    }
                }
            }
        }

    }

    private fun setDialog() {}

    /**
     * Recolors the view's existing background, which must be a GradientDrawable; mutate gives this
     * view its own drawable state so other users of the same resource keep theirs. Gradient styles
     * need both backgroundStart and backgroundEnd, pure styles need backgroundPure; a missing
     * value returns early and leaves the background unchanged. A failed cast or any other
     * exception is only logged.
     */
    private fun setDrawableFromStyle(
        styleBean: StyleBean?,
        view: View?,
        isFill: Boolean = true,
        defaultStartColor: Int,
        defaultEndColor: Int,
        defaultColor: Int
    ) {
        if (styleBean == null || view == null) return
        try {

            (view.background.mutate() as GradientDrawable).apply {
                if (styleBean.isGradient()) {
                    val backgroundEnd = styleBean.backgroundStart ?: return
                    val startColor = ColorUtils.getColorValue(context, backgroundEnd, defaultStartColor)
                    val backgroundEndColor = styleBean.backgroundEnd ?: return
                    val endColor = ColorUtils.getColorValue(context, backgroundEndColor, defaultEndColor)
                    // Horizontal styles run left to right, all others top to bottom.
                    orientation = if(styleBean.isHorizontal()) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.TOP_BOTTOM
                    colors = intArrayOf(startColor, endColor)
                } else {
                    val bg = styleBean.backgroundPure ?: return
                    setColor(ColorUtils.getColorValue(context, bg, defaultColor))
                }

                // Only the refuse button passes isFill false; it then gets a 1dp stroke whose
                // color comes from resolving defaultColor through ContextCompat.getColor, so that
                // argument must be a color resource id.
                if (!isFill) {
                    setStroke(1.dp2px,
                        ContextCompat.getColor(context,defaultColor))

                }
                // Reassigning the mutated drawable makes the view display it.
                view.background = this
            }
        } catch (e: Exception) {
            HbLogger.error(e.message)
        }
    }

    /**
     * Fills receiveBtn from the style with ffffedbe and ffffda89 as gradient defaults; a null text
     * falls back to the go-to-use string after receipt and the receive string before.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.receiveBtn)?.also {
                setDrawableFromStyle(
                    textBgStyle, it, true, R.color.ad_color_ffffedbe,
                    R.color.ad_color_ffffda89, 0
                )
                it.setTextColor(ColorUtils.getColorValue(it.context,textColor,R.color.ad_color_ec282b))
                it.text =
                    strText
                        ?: ViewUtils.getString(it, if (isReceived) R.string.ad_str_goto_use else R.string.ad_str_fall_red_packet_receive)
            }
        }
    }

    /**
     * Same pattern as setReceiveBtn, but outlined: a 1dp ad_color_ffe3a1 stroke, fff0d0 default
     * text color, and the refuse-use or refuse-receive string chosen by isReceived.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.refuseBtn)?.also {
                setDrawableFromStyle(
                    textBgStyle, it, false, 0, 0, R.color.ad_color_ffe3a1
                )
                it.setTextColor(
                    ColorUtils.getColorValue(
                        it.context,
                        textColor,
                        R.color.ad_color_fff0d0
                    )
                )
                it.text = (strText ?: ViewUtils.getString(it, if (isReceived) R.string.ad_str_fall_red_packet_refuse_use else R.string.ad_str_fall_red_packet_refuse_receive))
            }
        }
    }

    /**
     * The window width is 76.8% of the screen width; a 1080px wide display gives (1080 *
     * 0.768).toInt() = 829px.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply window@{
            val params = attributes.apply {
                width = (this@window.context.resources.displayMetrics.widthPixels * 0.768f).toInt()
                windowAnimations = R.style.advertDialogAnim
            }
            // Assigning attributes back applies the changed width and animation style to the
            // window.
            attributes = params
        }
        // Touches outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Only wires click handlers; content is filled later in initParams, and the handlers read
     * packetPageContentBean and isReceived at click time, so they see the current values.
     */
    override fun initViews(): View{
        val view = View.inflate(builder?.context, com.cytavel.hellobikeatlas.R.layout.ad_dialog_new_red_packet, null)

        // Refuse passes the current isReceived to the builder listener, then the user listener,
        // and dismisses.
        view.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object :
            OnLazyClickListener {
            override fun onLazyClick(view: View) {
                builder?.apply {
                    dialogClickListener?.onRefuse(isReceived)
                }
                userClickListener?.onRefuse(isReceived)
                dismiss()
            }

        })
        // Receive does not dismiss; closing after a claim happens in upDateDialogInfo when
        // isCloseDialog is true. Both listeners get isReceived, showTemporary and the
        // after-receive app link.
        view.findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object :
            OnLazyClickListener {
            override fun onLazyClick(view: View) {
                builder?.apply {
                    if (dialogClickListener!=null){
                        dialogClickListener?.onReceive(isReceived,packetPageContentBean?.showTemporary(),packetPageContentBean?.getBtnAfterAppLink)
                    }
                }

                userClickListener?.onReceive(isReceived,packetPageContentBean?.showTemporary(),packetPageContentBean?.getBtnAfterAppLink)
            }

        })
        // Navigates only when judgeClickable accepts topBgNew.clickType and an app link exists;
        // then the other-click listener is told, the link opened and the dialog dismissed,
        // otherwise the tap does nothing.
        view.findViewById<AppCompatImageView>(R.id.imageHeader).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                packetPageContentBean?.run {
                    val isClickable = judgeClickable(topBgNew?.clickType)
                    val appLink = if(isClickable) topBgNew?.targetUrl?.app else null
                    if (isClickable && appLink != null){
                        builder?.onDialogOtherClickListener?.onHeaderImageClick()
                        IntentNavigator.from(context).url(appLink).start()
                        dismiss()
                    }
                }
            }

        })
        // Same rule for the Lottie header, without calling onHeaderImageClick.
        view.findViewById<SafeLottieAnimationView>(R.id.lottieHeader).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                packetPageContentBean?.run {
                    val isClickable = judgeClickable(topBgNew?.clickType)
                    val appLink = if(isClickable) topBgNew?.targetUrl?.app else null
                    if (isClickable && appLink != null){
                        IntentNavigator.from(context).url(appLink).start()
                        dismiss()
                    }
                }
            }

        })
        // Notifies both listeners, builder first, before closing.
        view.findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener{
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onCloseDialog()
                userClickListener?.onCloseDialog()
                dismiss()
            }

        })
        return view;
    }

    /**
     * Works on rootView, the view from initViews; each lookup is safe-called, so a missing view
     * just skips its step.
     */
    override fun initParams() {
        packetPageContentBean = builder?.redPacketPageContentBean
        builder?.apply {
            // A topImgJson ending in .gif is loaded by ImageLoader with fit-center; any other
            // value shows the builder drawable, and nothing is set when drawable or topImgJson is
            // null.
            drawable?.let { headerDrawable ->
                rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.apply {

                    packetPageContentBean?.let {
                        it.topBgNew?.topImgJson?.let{json->
                            if (json.endsWith(".gif")){
                                ImageLoader.load(ImageStrategy.withErrorRes(0).setScale(Config.SCALE.FIT_CENTER).buildRequest(packetPageContentBean?.topBgNew?.topImgJson),this)
                            }else{
                                setImageDrawable(headerDrawable)
                            }
                        }

                    }
                }
            }
        }

        // Colors the content panel from topBgNew.redPacketColor, with ad_color_ff4747 as every
        // default.
        setDrawableFromStyle(packetPageContentBean?.topBgNew?.redPacketColor,rootView?.findViewById<LinearLayout>(R.id.layoutContent),true,R.color.ad_color_ff4747,R.color.ad_color_ff4747,R.color.ad_color_ff4747)

        // A .json topImgJson swaps the image header for the Lottie view and loops it forever; a
        // null composition leaves the Lottie view shown but empty.
        packetPageContentBean?.let {
            it.topBgNew?.topImgJson?.let{ json ->
                if(json.endsWith(".json")){
                    rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.let {
                        ViewUtils.hide(it)
                    }
                    rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.let {
                        ViewUtils.show(it)
                    }
                    LottieHelper.loadLottieComposition(context, json) { lottieComposition ->
                        if (lottieComposition == null) return@loadLottieComposition
                        rootView?.apply {
                            findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.apply {
                                // 无限循环播放
                                repeatCount = -1
                                setComposition(lottieComposition)
                                playAnimation()
                            }
                        }
                    }
                }
            }
        }

        // Auto-send hides the button row and shows the close icon; otherwise setBtn fills the
        // buttons. setCover runs after both and can show the row again, as for auto-send with four
        // or more awards.
        if (builder?.autoSendPrize == true){
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let { view ->
                ViewUtils.hide(view)
            }
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.let { view ->
                ViewUtils.show(view)
            }
        }else{
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.let { view ->
                ViewUtils.show(view)
            }
            setBtn()
        }


        setCover(packetPageContentBean?.footBg)
        // Without the list view the adapter setup stops here.
        val recyclerView = rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?:return
        recyclerView.layoutManager = LinearLayoutManager(context)


        // A null builder gives an empty ArrayList and a null autoSendPrize flag.
        val adapter = NewRedPacketListAdapter(builder?.awardList?:ArrayList(),builder?.autoSendPrize)
        adapter.mTopInter = builder?.reportInter

        // bindUseBtn runs only when topBgNew.btnUseBg exists.
        packetPageContentBean?.topBgNew?.btnUseBg?.let {
            adapter.bindUseBtn(packetPageContentBean?.topBgNew?.btnUseBg!!)
        }

        builder?.apply{
            // The same dialogClickListener also handles award row clicks through the adapter.
            dialogClickListener?.let { adapter.setOnClickListener(it) }
        }
        recyclerView.adapter = adapter
    }

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener

    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }
    fun setReceieveCallback(receieveCallBack: ReceieveCallback){
        this.receieveCallBack = receieveCallBack
    }

    /**
     * Adds a second receiver of button events; it does not replace the builder's listener.
     */
    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        userClickListener = listener
    }



    /**
     * 判断并展示检测领取
     */

    fun upDateDialogInfo(list: List<AwardBean>?) {
        // A null list is ignored and leaves isReceived false; any other list, even an empty one,
        // marks the dialog as received.
        if (list == null) return

        isReceived = true
        //如果关闭弹窗为true则走以下代码
        if (packetPageContentBean?.isCloseDialog() == true) {
            // With isCloseDialog true, a success toast is shown and the dialog closes without
            // touching the list.
            HMUIToast.toast(
                context,
                context.getString(R.string.ad_str_fall_red_packet_receive_success)
            )
            dismiss()
        }else{
            //如果关闭弹窗为false,则改变弹窗内按钮样式显示
            val recyclerView = rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
            val adapter = recyclerView?.adapter
            if(adapter!=null && adapter is NewRedPacketListAdapter){
                val data = adapter.list
                // Rows are replaced in place only when the adapter's list is an ArrayList;
                // otherwise the old rows stay but the buttons still switch below.
                if (data is ArrayList<*>){
                    data.clear()
                    (data as ArrayList<AwardBean>).addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
            // Reruns setBtn with isReceived true so both buttons take their after texts, colors
            // and backgrounds, even if autoSendPrize had hidden the row.
            setBtn()
        }
    }



}
