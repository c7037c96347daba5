/*
 * Shows an order authentication failure dialog whose title, body, two buttons, close area and box
 * background are all driven by the OrderAuthFailureDialogParams held in config. Callers fill
 * config, either directly or through the IDialog style setters that forward to it, and
 * onViewCreated then binds every widget once through DialogStyleUtils. show applies the mask alpha
 * as the window dim, and onResume reapplies the width from scale. Each button and the close area
 * runs its listener through ViewUtils.runDelayed, and calls dismiss when that listener is null.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.common.ui.util.ViewUtils
import com.cytavel.common.view.ext.ViewUtils.setVisible
import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

class OrderAuthFailureDialog : VehicleBaseDialog(), IDialog {

    var userDismissListener: (() -> Unit)? = null // 主动关闭弹窗的操作

    /**
     * Read only in setView, so it must be set before the view is created.
     */
    var canceledOutside = false
    /**
     * Width fraction handed to setDialogWidth on every onResume.
     */
    var scale = 0.85f

    /**
     * Runs on a tap on the close area; when it is null, the tap dismisses the dialog instead.
     */
    var isShowCloseListener: ((dialog: DialogInterface) -> Unit)? = null

    /**
     * Sets the visibility of close_root once, when the view is built.
     */
    var isShowClose = true

    private val styleUtils by lazy { DialogStyleUtils() }

    var negativeButtonListener: ((dialog: DialogInterface) -> Unit)? = null
    var positiveButtonListener: ((dialog: DialogInterface) -> Unit)? = null

    /**
     * Texts and styles are read in setView and the mask in show, so changes made after the view
     * exists do not reach the widgets.
     */
    var config = OrderAuthFailureDialogParams()

    override fun getContentViewId(): Int =
        R.layout.order_auth_dialog_failure

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }

    override fun dismissDialog() {
        // The user listener fires before the dialog is dismissed.
        userDismissListener?.invoke()
        super.dismiss()
    }

    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
        // If mask or alpha is null, no dim amount is set and the window keeps its default dim.
        config.mask?.alpha?.let {
            dialog?.window?.setDimAmount(it.toFloat())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the width is set again each time the dialog returns to the
        // foreground.
        super.setDialogWidth(scale)
    }

    private fun setView() {
        setTitle()
        setContentTxt()
        view?.findViewById<TextView>(R.id.btPositive)?.run {
            // Text is replaced only when positiveTxt is non-null; otherwise the layout's own label
            // stays.
            config.positiveTxt?.let { text = it }
            setOnClickListener {
                ViewUtils.runDelayed {
                    if (positiveButtonListener != null) {
                        positiveButtonListener?.invoke(this@OrderAuthFailureDialog)
                    } else {
                        dismiss()
                    }
                }
            }
            // The colour string and size come from positiveAttrs, but the int colour comes from
            // positiveTxtColor.
            styleUtils.setTextStyle(
                config.positiveAttrs?.txtColorString,
                config.positiveTxtColor,
                config.positiveAttrs?.txtSize,
                config.positiveAttrs?.weight,
                this
            )
            // Passes both the resource background (positiveBg) and any drawable built from a
            // button style.
            styleUtils.setBgStyle(
                config.positiveBg,
                config.positiveAttrs?.bgDrawable,
                this
            )
        }
        view?.findViewById<TextView>(R.id.btNegative)?.run {
            config.negativeTxt?.let { text = it }
            setOnClickListener {
                ViewUtils.runDelayed {
                    if (negativeButtonListener != null) {
                        negativeButtonListener?.invoke(this@OrderAuthFailureDialog)
                    } else {
                        dismiss()
                    }
                }
            }
            styleUtils.setTextStyle(
                config.negativeAttrs?.txtColorString,
                config.negativeTxtColor,
                config.negativeAttrs?.txtSize,
                config.negativeAttrs?.weight,
                this
            )
            styleUtils.setBgStyle(
                config.negativeBg,
                config.negativeAttrs?.bgDrawable,
                this
            )
        }
        // Only the drawable built by setBoxStyle is passed; when it is null, the layout's
        // background is used.
        styleUtils.setBgStyle(null, config.boxBg, view?.findViewById(R.id.box))
        setCanceledOnTouchOutside(canceledOutside)
        view?.findViewById<FrameLayout>(R.id.close_root)?.run {
            setVisible(this, isShowClose)
        }
        view?.findViewById<FrameLayout>(R.id.close_root)?.run {
            setOnClickListener {
                ViewUtils.runDelayed {
                    if (isShowCloseListener != null) {
                        isShowCloseListener?.invoke(this@OrderAuthFailureDialog)
                    } else {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun setTitle() {
        // A null or blank title hides the view and skips styling. A style whose text is null
        // becomes "" in setTitleStyle and so also hides it.
        if (config.mainTitleTxt.isNullOrBlank()) {
            view?.findViewById<TextView>(R.id.tvMainTitle)?.run {
                visibility = View.GONE
            }
            return
        }

        view?.findViewById<TextView>(R.id.tvMainTitle)?.run {
            config.mainTitleTxt.let {
                text = it
            }
        }
        // requireView is not expected to throw here, because setTitle is only reached from
        // onViewCreated.
        styleUtils.setTextStyle(
            config.mainTitleAttrs?.color,
            config.mainTitleAttrs?.intColor,
            config.mainTitleAttrs?.size,
            config.mainTitleAttrs?.weight,
            requireView().findViewById(R.id.tvMainTitle)
        )
    }

    private fun setContentTxt() {
        // Follows the same rule as the title: blank content, including a style whose text is null,
        // hides tvContent.
        if (config.contentTxt.isNullOrBlank()) {
            view?.findViewById<TextView>(R.id.tvContent)?.run {
                visibility = View.GONE
            }
            return
        }

        view?.findViewById<TextView>(R.id.tvContent)?.run {
            config.contentTxt.let {
                text = it
            }
        }
        styleUtils.setTextStyle(
            config.contentAttrs?.color,
            config.contentAttrs?.intColor,
            config.contentAttrs?.size,
            config.contentAttrs?.weight,
            requireView().findViewById(R.id.tvContent)
        )

    }

    /**
     * Each IDialog setter only updates config, so it has an effect only if it is called before the
     * view is built, or, for the mask, before show.
     */
    override fun setTitleStyle(style: DialogText?) {
        config.setTitleStyle(style)
    }

    override fun setContentStyle(style: DialogText?) {
        config.setContentStyle(style)
    }

    override fun setMaskStyle(style: Mask?) {
        config.setMaskStyle(style)
    }

    override fun setBoxStyle(style: Box?) {
        config.setBoxStyle(style)
    }

    override fun setPositiveBtnStyle(style: ButtonListData?) {
        config.setPositiveBtnStyle(style)
    }

    override fun setNegativeBtnStyle(style: ButtonListData?) {
        config.setNegativeBtnStyle(style)
    }
}
