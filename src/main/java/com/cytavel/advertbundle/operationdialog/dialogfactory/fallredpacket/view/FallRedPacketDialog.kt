/*
 * Shows a centered red-packet advert dialog whose title, description, award list and buttons all
 * come from a Builder. The Builder reaches the dialog only through newInstance. initViews inflates
 * the layout and wires the refuse, receive and close clicks. initParams styles the views from the
 * Builder and its RedPacketPageContentBean. The isReceived flag starts false and is set by
 * upDateDialogInfo. It is passed to every refuse and receive callback. It also chooses the
 * fallback button texts, so after a successful receive the buttons can switch to their "after"
 * content.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.getDp2px
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.BaseAdDialog
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.FallRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.ext.view.util.getString
import com.cytavel.ext.view.util.makeGone
import com.cytavel.ext.view.util.makeVisible
import com.cytavel.ext.view.util.setVisible
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast

class FallRedPacketDialog(context: Context) : BaseAdDialog(Gravity.CENTER, true, context) {

    /**
     * Set only by newInstance, and read by initParams, initViews and the click handlers; while it
     * is null, every builder-driven setting falls back to its default.
     */
    private var builder: Builder? = null
    private var packetPageContentBean: RedPacketPageContentBean? = null
    /**
     * Turned true by upDateDialogInfo; it is reported to both listeners and chooses the default
     * texts of the receive and refuse buttons.
     */
    private var isReceived = false
    private var receieveCallBack: ReceieveCallback? = null
    /**
     * Second listener, notified after the builder's dialogClickListener for the refuse, receive
     * and close clicks.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null

    override fun getDialogChangedListener(): DialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return receieveCallBack
    }

    /**
     * Parses a color written as "rgba(r,g,b,a)"; falls back to the given color resource.
     */
    private fun getColorFromRGBA(rgba: String?, colorRes: Int): Int {
        // The fallback colour is resolved first, so a null, empty or unparsable string still
        // returns the resource colour.
        var color = ContextCompat.getColor(context, colorRes)
        if (rgba == null || rgba.isEmpty()) {
            return color
        }
        try {
            // Drops the first five characters and the last one, so "rgba(255,71,71,0.5)" becomes
            // "255,71,71,0.5"; a string too short for this throws, and the catch below keeps the
            // fallback colour.
            val rgb = rgba.subSequence(5, rgba.length - 1)
                .split(",")
                .map { it.trim().toFloat() }
            // Exactly four numbers are needed; "rgba(1,2,3)" yields three and returns the
            // fallback.
            if (rgb.size != 4) {
                return color
            }
            // For 255,71,71 the red, green and blue channels pack to 0xFF4747.
            color = rgb[0].toInt() shl 16 or
                    (rgb[1].toInt() shl 8) or
                    rgb[2].toInt()
            // Alpha is scaled to 0..255 with rounding, so 0.5 gives (127.5 + 0.5) = 128 = 0x80,
            // and the result is 0x80FF4747.
            color = color or (((rgb[3] * 255.0f + 0.5f).toInt()) shl 24)
        } catch (e: Exception) {
            HbLogger.error(e.message)
        }
        return color
    }


    override fun initParams() {
        // Cached so that upDateDialogInfo and the click handlers can read the page content after
        // setup.
        packetPageContentBean = builder?.redPacketPageContentBean
        builder?.drawable?.let { drawable ->
            rootView?.let {
                val imageView = it.findViewById<AppCompatImageView>(R.id.imageHeader)
                imageView?.setImageDrawable(drawable)
            }
        }
        rootView?.let {
            val tvDialogTitle = it.findViewById<AppCompatTextView>(R.id.dialogTitleView)
            if (tvDialogTitle != null) {
                tvDialogTitle.setTextColor(getColorFromRGBA(
                    builder?.titleColor,
                    R.color.color_W))
                // A null builder title falls back to the default title string; an empty one is
                // shown as given.
                tvDialogTitle.text = builder?.title ?: tvDialogTitle
                    .getString(R.string.ad_str_fall_red_packet_title)
            }
        }
        rootView?.let {
            val tvDialogDesc = it.findViewById<AppCompatTextView>(R.id.dialogDescView)
            if (tvDialogDesc != null) {
                tvDialogDesc.setTextColor(getColorFromRGBA(
                    builder?.descColor,
                    R.color.color_W))
                tvDialogDesc.text = builder?.desc ?: tvDialogDesc
                    .getString(R.string.ad_str_fall_red_packet_subtitle)
            }
        }
        rootView?.let {
            val layoutDialogDesc = it.findViewById<LinearLayout>(R.id.layoutDesc)
            // The description row is shown only when desc has at least one character.
            layoutDialogDesc?.setVisible(!builder?.desc.isNullOrEmpty())
        }

        // The decorative side lines are made visible only for descriptions of 1 to 9 characters; a
        // 12-character desc leaves them as the layout sets them.
        builder?.desc?.length?.takeIf { it in 1..9 }?.let {
            rootView?.let { view ->
                val leftLineView = view.findViewById<View>(R.id.leftLineView)
                leftLineView?.makeVisible()
            }
            rootView?.let { view ->
                val rightLineView = view.findViewById<View>(R.id.rightLineView)
                rightLineView?.makeVisible()
            }
        }
        // Paints the content panel from popupBgInfo; when a colour string is missing or bad, the
        // same red resource is used for every colour slot.
        packetPageContentBean?.popupBgInfo.setDrawableFromStyle(
            rootView?.findViewById<LinearLayout>(R.id.layoutContent),
            true,
            R.color.ad_color_ff4747,
            R.color.ad_color_ff4747,
            R.color.ad_color_ff4747)

        // With automatic prize sending there is nothing to tap, so the button row is hidden and
        // only the close icon remains.
        if (builder?.autoSendPrize == true) {
            rootView?.let {
                val layoutDialogBtn = it.findViewById<LinearLayout>(R.id.layoutBtn)
                layoutDialogBtn?.makeGone()
            }
            rootView?.let {
                val customCloseBtn = it.findViewById<AppCompatImageView>(R.id.dialogCloseView)
                customCloseBtn?.makeVisible()
            }
        } else {
            rootView?.let {
                val layoutDialogBtn = it.findViewById<LinearLayout>(R.id.layoutBtn)
                layoutDialogBtn?.makeVisible()
            }
            // Styles the button row background from operationStyle, falling back to transparent.
            packetPageContentBean?.operationStyle.setDrawableFromStyle(
                rootView?.findViewById<LinearLayout>(R.id.layoutBtn),
                true,
                R.color.color_transparent,
                R.color.color_transparent,
                R.color.color_transparent)


            // showTemporary decides how the user can leave without receiving: a styled refuse
            // button, or else the close icon.
            if (packetPageContentBean?.showTemporary == true) {
                rootView?.let {
                    val customCloseBtn = it.findViewById<AppCompatTextView>(R.id.refuseBtn)
                    customCloseBtn?.makeVisible()
                }
                setRefuseBtn(packetPageContentBean?.temporaryBtn,
                    packetPageContentBean?.temporaryBtnColor,
                    packetPageContentBean?.temporBtnStyle)
            } else {
                rootView?.let {
                    val customCloseBtn = it.findViewById<AppCompatTextView>(R.id.refuseBtn)
                    customCloseBtn?.makeGone()
                }
                rootView?.let {
                    val customCloseBtn = it.findViewById<AppCompatImageView>(R.id.dialogCloseView)
                    customCloseBtn?.makeVisible()
                }
            }
            setReceiveBtn(packetPageContentBean?.receiveBtn,
                packetPageContentBean?.receiveBtnColor,
                packetPageContentBean?.receiveBtnStyle)
        }
        rootView?.let {
            val recyclerView = it.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(context)
                // A null builder yields an empty list; autoSendPrize is passed through so the
                // adapter can render items for that mode.
                val adapter = FallRedPacketListAdapter(builder?.awardList ?: mutableListOf(),
                    builder?.autoSendPrize)
                // Item child clicks go to the same builder listener, because that listener type
                // extends OnItemChildClickListener.
                adapter.setOnItemChildClickListener(builder?.dialogClickListener)
                this.adapter = adapter
            }

        }

    }

    override fun initViews(): View {
        // Inflates with the builder's context, so the builder must be set through newInstance
        // before the views are created.
        return View.inflate(builder?.context,
            com.cytavel.hellobikeatlas.R.layout.ad_dialog_fall_red_packet,
            null).also {
            it.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object :
                OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // Both listeners get the current isReceived before the dialog is dismissed, so
                    // they can tell "refuse to receive" from "refuse to use".
                    builder?.dialogClickListener?.onRefuse(isReceived)
                    userClickListener?.onRefuse(isReceived)
                    dismiss()
                }

            })
            it.findViewById<AppCompatTextView>(R.id.receiveBtn)
                .setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        // Receive does not dismiss. Listeners get isReceived, showTemporary and
                        // afterAppLink, and what happens next is up to them, for example calling
                        // upDateDialogInfo after a successful receive.
                        builder?.dialogClickListener?.onReceive(isReceived,
                            packetPageContentBean?.showTemporary,
                            packetPageContentBean?.afterAppLink)
                        userClickListener?.onReceive(isReceived,
                            packetPageContentBean?.showTemporary,
                            packetPageContentBean?.afterAppLink)
                    }
                })
            it.findViewById<AppCompatImageView>(R.id.dialogCloseView)
                .setOnClickListener(object : OnLazyClickListener {
                    override fun onLazyClick(v: View) {
                        // Closing notifies the builder's listener, then the user listener, then
                        // dismisses.
                        builder?.dialogClickListener?.onCloseDialog()
                        userClickListener?.onCloseDialog()
                        dismiss()
                    }

                })
        }
    }

    /**
     * Applies a StyleBean to a view's GradientDrawable background. A null style or a null view
     * changes nothing. The background is mutated and cast to GradientDrawable. A missing
     * background or one of another type throws inside the try, and the error is only logged. A
     * gradient needs both the start and end strings, and a solid fill needs backgroundPure. If any
     * of these is null, the `?: return` leaves the whole function and the view keeps its old
     * background. With isFill false, a 1dp stroke in the defaultColorId colour is added.
     */
    private fun StyleBean?.setDrawableFromStyle(
        view: View?,
        isFill: Boolean = true,
        startColorId: Int,
        endColorId: Int,
        defaultColorId: Int
    ) {
        if (view == null) {
            return
        }
        this?.let {
            try {
                val drawable = view.background.mutate() as GradientDrawable
                if (it.isGradient()) {
                    val colorStart = getColorFromRGBA(it.backgroundStart ?: return, startColorId)
                    val colorEnd = getColorFromRGBA(it.backgroundEnd ?: return, endColorId)
                    // Horizontal styles run left to right; all others run top to bottom.
                    drawable.orientation = if (it.isHorizontal()) {
                        GradientDrawable.Orientation.LEFT_RIGHT
                    } else {
                        GradientDrawable.Orientation.TOP_BOTTOM
                    }
                    drawable.colors = intArrayOf(colorStart, colorEnd)
                } else {
                    val purColor = getColorFromRGBA(it.backgroundPure ?: return, defaultColorId)
                    drawable.setColor(purColor)
                }
                if (!isFill) {
                    drawable.setStroke(getDp2px(1), ContextCompat.getColor(context, defaultColorId))
                }
                // Assigning the mutated drawable back applies the new colours.
                view.background = drawable
            } catch (e: Exception) {
                HbLogger.error(e.message)
            }
        }
    }

    /**
     * Restyles the receive button. A null text falls back to the "go to use" string once
     * isReceived is true, and to the receive string before that.
     */
    private fun setReceiveBtn(text: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.let {
            val customCloseBtn = it.findViewById<AppCompatTextView>(R.id.receiveBtn)
            if (customCloseBtn != null) {
                textBgStyle.setDrawableFromStyle(customCloseBtn,
                    true,
                    R.color.ad_color_ffffedbe,
                    R.color.ad_color_ffffda89, 0)
                customCloseBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_ec282b))
                customCloseBtn.text = text ?: customCloseBtn.getString(if (isReceived) R.string.ad_str_goto_use else R.string.ad_str_fall_red_packet_receive)
            }
        }

    }

    /**
     * Restyles the refuse button as an outlined shape (isFill false). A null text falls back to
     * refuse-use or refuse-receive, depending on isReceived.
     */
    private fun setRefuseBtn(text: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.let {
            val customCloseBtn = it.findViewById<AppCompatTextView>(R.id.refuseBtn)
            if (customCloseBtn != null) {
                textBgStyle.setDrawableFromStyle(customCloseBtn,
                    false,
                    0,
                    0, R.color.ad_color_ffe3a1)
                customCloseBtn.setTextColor(getColorFromRGBA(textColor, R.color.ad_color_fff0d0))
                customCloseBtn.text = text ?: customCloseBtn.getString(if (isReceived) R.string.ad_str_fall_red_packet_refuse_use else R.string.ad_str_fall_red_packet_refuse_receive)
            }
        }

    }


    /**
     * Window width is the screen width minus twice the margin dimension. For example, 1080 px with
     * a 40 px dimen gives 1000 px.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.let { win ->
            val lp = win.attributes
            lp.width =
                win.context.resources.displayMetrics.widthPixels - (win.context.resources.getDimensionPixelSize(
                    com.cytavel.hellobikeatlas.R.dimen.ad_dimen_fall_red_packet_dialog_width)) * 2
            lp.windowAnimations = R.style.advertDialogAnim
            win.attributes = lp
        }
        // Touches outside do not cancel the dialog, so it only closes through the close icon or
        // the refuse button, or through upDateDialogInfo when isCloseDialog is true.
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun upDateDialogInfo() {
        // Set before the buttons are restyled, so any null "after" text falls back to the
        // received-state strings.
        isReceived = true
        // When the page content asks for it, a success toast replaces the button update and the
        // dialog closes.
        if (packetPageContentBean?.isCloseDialog() == true) {
            HMUIToast.toast(context,
                getContext().getString(R.string.ad_str_fall_red_packet_receive_success))
            dismiss()
        } else {
            // The refuse button is only updated when it was shown in the first place.
            if (packetPageContentBean?.showTemporary == true) {
                setRefuseBtn(packetPageContentBean?.afterCloseText,
                    packetPageContentBean?.afterCloseTextColor,
                    packetPageContentBean?.afterCloseBtnBg)
            }
            setReceiveBtn(packetPageContentBean?.afterBtnText,
                packetPageContentBean?.afterBtnColor,
                packetPageContentBean?.afterBtnBg)
        }

    }


    /**
     * Stores a callback that callers can fetch again through getRecieveCallback.
     */
    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        this.userClickListener = listener
    }

    /**
     * newInstance is the only place in this class that assigns builder, so dialogs should come
     * from here or from Builder.create.
     */
    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): FallRedPacketDialog {
            val dialog = FallRedPacketDialog(builder.context)
            dialog.builder = builder
            return dialog
        }
    }

    /**
     * Collects display settings through chained setters; each setter returns the same Builder.
     * initParams reads every field except componentKey.
     */
    class Builder(context: Context) : AdBuilder(context) {
        var titleColor: String? = null
        var descColor: String? = null
        var title: String? = null
        var desc: String? = null
        /**
         * Defaults to an empty list, so the award list adapter always gets a non-null list.
         */
        var awardList: MutableList<AwardBean> = mutableListOf()
        var drawable: Drawable? = null
        var componentKey: String? = null
        /**
         * When true, the button row is hidden and the close icon is the only way out.
         */
        var autoSendPrize: Boolean = false
        var redPacketPageContentBean: RedPacketPageContentBean? = null
        var dialogClickListener: FallRedPacketDialogClickListener? = null

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        fun setDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        fun setAwardList(list: MutableList<AwardBean>): Builder {
            this.awardList = list
            return this
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setPageContent(contentBeanRedPacket: RedPacketPageContentBean): Builder {
            this.redPacketPageContentBean = contentBeanRedPacket
            return this
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }

        override fun create(): FallRedPacketDialog {
            return newInstance(this)
        }
    }

    /**
     * Receives the dialog's button clicks and, through the inherited method, the award list's item
     * child clicks.
     */
    interface FallRedPacketDialogClickListener :
        BaseQuickAdapter.OnItemChildClickListener {
        fun onCloseDialog()

        fun onRefuse(isReceived: Boolean)

        /**
         * hasReuseBtn carries the page content's showTemporary flag and url carries afterAppLink;
         * both are null when there is no page content.
         */
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)

    }


    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }


}
