/*
 * Shows a consent dialog whose text, colors and backgrounds come from config, and whose actions go
 * to lambdas set by the caller. onViewCreated collects the ItemView rows into iItemViews, then
 * calls setView once, which reads config, fills the views and wires the click handlers. The
 * positive button passes on to its listener only while the agreement checkbox is ticked. config
 * and the listeners must be set before the view is created, because setView reads them only at
 * that point.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.common.ui.click.throttleClick
import com.cytavel.extension.ui.view.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.rentcar.R
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class OrderAuthDialog : VehicleBaseDialog() {
    var config: OrderAuthDialogParams? = null
    /**
     * Rows are added in the order award, count, income. setView pairs itemData entry i with row i,
     * so itemData should have no more entries than rows found.
     */
    private val iItemViews: MutableList<IItemView> = mutableListOf()
    var positiveButtonListener: ((DialogInterface) -> Unit)? = null
    var authAgreementPressListener: ((DialogInterface) -> Unit)? = null
    var isShowCloseListener: ((DialogInterface) -> Unit)? = null
    var canceledOutside = true
    var isShowClose = true
    var scale = 0.85f

    private fun setView() {

        config?.let {
            view?.findViewById<ImageView>(R.id.head_bg)?.apply {
                it.headBg?.let { headBg -> setBackgroundResource(headBg) }
            }
            view?.findViewById<TextView>(R.id.tvMainTitle)?.text = it.mainTitleTxt
            view?.findViewById<TextView>(R.id.btPositive)?.apply {
                text = it.positiveTxt
                setOnClickListener { _ ->
                    throttleClick {
                        val checkBox = view?.findViewById<CheckBox>(R.id.auth_checkBox)
                        if (checkBox != null && checkBox.isChecked) {
                            // invoke returns Unit, which is never null, so dismiss() runs only
                            // when no listener is set. A listener that is set has to dismiss the
                            // dialog itself if needed.
                            positiveButtonListener?.invoke(this@OrderAuthDialog) ?: dismiss()
                        } else {
                            // The checkbox is unticked or missing, so the user is prompted to read
                            // the agreement named by authAgreementTxt.
                            HMUIToast.toast(requireContext(), "请阅读${it.authAgreementTxt}")
                        }
                    }

                }
                // A positiveBg of zero or less keeps the background from the layout.
                if (it.positiveBg > 0) {
                    setBackgroundResource(it.positiveBg)
                }
            }

            // Tapping the surrounding frame flips the checkbox, so the tap target is larger than
            // the box itself.
            view?.findViewById<FrameLayout>(R.id.check_root)?.setOnClickListener {
                throttleClick {
                    val authCheckBox = view?.findViewById<CheckBox>(R.id.auth_checkBox)
                    authCheckBox?.apply {
                        isChecked = !isChecked
                    }
                }

            }

            view?.findViewById<TextView>(R.id.agree_note)?.apply {
                it.authAgreementNoteTxt?.let { text ->
                    this.text = text
                }
                it.authAgreementNoteTxtColor?.let { noteTxtColor ->
                    setTextColor(ContextCompat.getColor(context, noteTxtColor))
                }
            }

            view?.findViewById<TextView>(R.id.auth_agreement)?.apply {
                it.authAgreementTxt?.let { item -> text = item }
                this.setOnClickListener { _ ->
                    throttleClick {
                        // When both are present, the jump URL is opened and then
                        // authAgreementPressListener also runs.
                        it.authAgreementJumpUrl?.let { jumpUrl ->
                            ImageLoader.with(context).load(jumpUrl).open()
                        }
                        authAgreementPressListener?.invoke(this@OrderAuthDialog)
                    }

                }
                it.authAgreementColor?.let { col ->
                    setTextColor(ContextCompat.getColor(context, col))
                }
            }

            it.itemData?.forEachIndexed { index, itemViewData ->
                iItemViews[index]?.setData(itemViewData)
            }
            it.checkBoxBg?.let { checkBoxBg ->
                view?.findViewById<CheckBox>(R.id.auth_checkBox)?.setBackgroundResource(checkBoxBg)
            }
            // Applied last, so the box starts in the state set by config, or unticked when
            // checkBoxChecked is null.
            view?.findViewById<CheckBox>(R.id.auth_checkBox)?.isChecked = config?.checkBoxChecked ?: false

        }
        // These close settings are applied even when config is null.
        setCanceledOnTouchOutside(canceledOutside)
        view?.findViewById<FrameLayout>(R.id.close_root)?.let {
            it.setVisible(isShowClose)
        }

        view?.findViewById<FrameLayout>(R.id.close_root)?.setOnClickListener {
            throttleClick {
                // Same fallback as the positive button: without isShowCloseListener, the close
                // area just dismisses the dialog.
                isShowCloseListener?.invoke(this) ?: dismiss()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.order_auth_dialog
    }

    override fun onResume() {
        super.onResume()
        // The width is set again on every resume, not only when the dialog is created.
        setDialogWidth(scale)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<ItemView>(R.id.order_award)?.let {
            iItemViews.add(0, it)
        }
        this.view?.findViewById<ItemView>(R.id.order_count)?.let {
            iItemViews.add(1, it)
        }
        this.view?.findViewById<ItemView>(R.id.order_income)?.let {
            iItemViews.add(2, it)
        }

        setView()

    }

}
