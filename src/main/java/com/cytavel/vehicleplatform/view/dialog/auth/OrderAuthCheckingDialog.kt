/*
 * Shows an order-authentication "checking" dialog with an optional title, content text, one
 * positive button and an optional close button, all filled from the OrderAuthCheckingDialogParams
 * held in config. The IDialog style setters only write into config. setView reads config once,
 * from onViewCreated, so styles, texts and flags must be set before the view is created to take
 * effect. onResume reapplies the width from scale on each resume, and show applies the mask alpha
 * as the window dim. Button and close clicks run their listener when one is set and otherwise
 * dismiss the dialog.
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

class OrderAuthCheckingDialog : VehicleBaseDialog(), IDialog {

    /**
     * Created on first use, the first time setView styles a text or a background.
     */
    private val styleUtils by lazy { DialogStyleUtils() }
    /**
     * Passed to setDialogWidth on every resume, so a change takes effect at the next onResume.
     */
    var scale = 0.85f
    var config: OrderAuthCheckingDialogParams = OrderAuthCheckingDialogParams()

    /**
     * When set, this replaces the default dismiss on a positive click, so the listener must
     * dismiss the dialog itself if that is wanted.
     */
    var positiveButtonListener: ((DialogInterface) -> Unit)? = null
    var isShowCloseListener: ((DialogInterface) -> Unit)? = null
    /**
     * Read only in setView, so close_root stays hidden unless this is true before the view is
     * created.
     */
    var isShowClose = false
    var canceledOutside = false
    var userDismissListener: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.order_auth_dialog_checking

    override fun setTitleStyle(style: DialogText?) {
        config.setTitleStyle(style)
    }

    override fun setContentStyle(style: DialogText?) {
        config.setContentStyle(style)
    }

    override fun setPositiveBtnStyle(style: ButtonListData?) {
        config.setPositiveBtnStyle(style)
    }

    override fun setNegativeBtnStyle(style: ButtonListData?) {
    }

    override fun setBoxStyle(style: Box?) {
        config.setBoxStyle(style)
    }

    override fun setMaskStyle(style: Mask?) {
        config.setMaskStyle(style)
    }


    override fun onResume() {
        super.onResume()
        setDialogWidth(scale)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setView()
    }


    private fun setBtn() {
        view?.findViewById<TextView>(R.id.btPositiveSingleLong)?.apply {
            // A null label hides the button. The default label in config is non-null, so the
            // button shows unless a ButtonListData with a null title was applied.
            if (config.positiveTxt == null) {
                visibility = View.GONE
            } else {
                text = config.positiveTxt
                setOnClickListener {
                    // invoke returns Unit, which is never null, so the elvis branch dismisses only
                    // when no listener is set.
                    ViewUtils.singleClick { positiveButtonListener?.invoke(this@OrderAuthCheckingDialog) ?: dismiss() }
                }
                //设置样式
                styleUtils.setTextStyle(
                        config.positiveAttrs?.txtColorString,
                        config.positiveTxtColor,
                        config.positiveAttrs?.txtSize,
                        config.positiveAttrs?.weight,
                        this
                )

                // Passes the positiveBtnBg resource and the bgDrawable from the button attributes.
                // With no ButtonListData applied, positiveAttrs is null and only the resource is
                // given.
                styleUtils.setBgStyle(
                        config.positiveBtnBg,
                        config.positiveAttrs?.bgDrawable,
                        this)

            }
        }
    }

    private fun setContentTxt() {
        // Follows the same pattern as setTitle: a null text hides tvContent. Otherwise the text is
        // set and the DialogText attributes are applied, and any of them may be null.
        if (config.contentTxt == null) {
            view?.findViewById<TextView>(R.id.tvContent)?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<TextView>(R.id.tvContent)?.apply {
                text = config.contentTxt
            }
            styleUtils.setTextStyle(
                    config.contentAttrs?.color,
                    config.contentAttrs?.intColor,
                    config.contentAttrs?.size,
                    config.contentAttrs?.weight,
                    view?.findViewById<TextView>(R.id.tvContent)!!
            )
        }
    }


    private fun setTitle() {
        if (config.mainTitleTxt == null) {
            view?.findViewById<TextView>(R.id.tvMainTitle)?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<TextView>(R.id.tvMainTitle)?.apply {
                text = config.mainTitleTxt
            }
            styleUtils.setTextStyle(
                    config.mainTitleAttrs?.color,
                    config.mainTitleAttrs?.intColor,
                    config.mainTitleAttrs?.size,
                    config.mainTitleAttrs?.weight,
                    view?.findViewById<TextView>(R.id.tvMainTitle)!!
            )
        }
    }


    private fun setView() {
        setTitle()
        setContentTxt()
        setBtn()

        // The box gets only the drawable built by config.setBoxStyle. That drawable stays null
        // when no Box was applied.
        styleUtils.setBgStyle(
                null,
                config.boxBg,
                view?.findViewById(R.id.box))

        // 判断是否可以点击蒙层消失
        setCanceledOnTouchOutside(canceledOutside)

        // 判断是否显示关闭按钮
        view?.findViewById<FrameLayout>(R.id.close_root)?.apply {
            setVisible(this, isShowClose)
        }

        view?.findViewById<FrameLayout>(R.id.close_root)?.setOnClickListener {
            ViewUtils.singleClick {
                isShowCloseListener?.invoke(this@OrderAuthCheckingDialog) ?: dismiss()
            }
        }
    }

    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
        // The mask alpha is converted to a float and used as the window dim amount, which Android
        // expects between 0 and 1. Nothing changes when no mask or alpha was set, or when the
        // dialog or its window is null.
        config?.mask?.alpha?.let {
            dialog?.window?.setDimAmount(it.toFloat())
        }
    }


    override fun dismissDialog() {
        // The listener is called before the dialog is dismissed.
        userDismissListener?.invoke()
        super.dismiss()
    }

}
