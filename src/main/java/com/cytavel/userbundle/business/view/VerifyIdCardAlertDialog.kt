/*
 * Alert dialog that asks for the rest of an ID card number after a shown prefix and passes the
 * typed text to a callback. The layout is inflated once in the constructor, but it becomes the
 * dialog content only in show(), after super.show(). The window is then sized for the current
 * screen orientation. setFirstSixText shows the prefix and caps the input length, and setErrorText
 * shows or hides an error line.
 */
package com.cytavel.userbundle.business.view

import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

class VerifyIdCardAlertDialog constructor(context: Context) : AlertDialog(context) {

    /**
     * Called with the current input text when confirm is tapped; the dialog stays open, so the
     * caller decides whether to dismiss it or call setErrorText.
     */
    var onClickConfirmBtnListener: ((text: String) -> Unit)? = null

    private lateinit var rootView: View

    init {
        init()
    }

    private fun adjustWindow() {
        // Returns without sizing anything if the dialog has no window.
        val window = window ?: return
        with(window.attributes) {
            dimAmount = 0.5f// 背景蒙层不透明度
            window.attributes.horizontalMargin = 0f
            val display = window.windowManager!!.defaultDisplay
            val size = Point()
            display.getSize(size)
            // Portrait example: a 1080 px wide display and a margin that resolves to 114 px give
            // 1080 - 228 = 852 px; landscape uses the fixed dimension instead.
            width = if (isScreenOrientationPortrait()) {
                //竖屏，宽度减去两侧边距
                size.x - 2 * (window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp))
            } else {
                //横屏，宽度固定
                window.context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
            }
            // The edited attributes take effect only once they are assigned back to the window.
            window.attributes = this
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets the input field bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent background leaves only the inflated layout's own drawing visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun init() {
        val layoutInflater = LayoutInflater.from(context)
        rootView = layoutInflater.inflate(R.layout.activity_verify_id_card_dialog, null)
        initView(rootView)
        // Touching outside does not close the dialog; the close image dismisses it.
        setCanceledOnTouchOutside(false)
    }

    private fun initView(rootView: View) {
        rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.clearTv).setOnClickListener {
            rootView.findViewById<EditText>(com.cytavel.rentcar.R.id.inputEdit).setText("")
        }
        rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.confirmTv).setOnClickListener {
            // The text is read at tap time, so it reflects any clearing done through the clear
            // view.
            onClickConfirmBtnListener?.invoke(rootView.findViewById<EditText>(com.cytavel.rentcar.R.id.inputEdit).text.toString())
        }
        rootView.findViewById<ImageView>(com.cytavel.rentcar.R.id.closeIv).setOnClickListener {
            this.dismiss()
        }
    }

    private fun isScreenOrientationPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun setErrorText(text: String?) {
        // Null, empty or whitespace-only text hides the error view instead of showing a blank
        // line.
        if (text.isNullOrBlank()) {
            rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.errorTv).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.errorTv).visibility = View.VISIBLE
            rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.errorTv).text = text
        }
    }

    fun setFirstSixText(text: String?) {
        // A blank prefix leaves the earlier prefix and length limit unchanged.
        if(text.isNullOrBlank()){
            return
        }
        val firstSixTv = rootView.findViewById<TextView>(com.cytavel.rentcar.R.id.firstSixTv)
        firstSixTv.text = text
        // Example: a six-character prefix limits the input to 12 characters, so prefix plus input
        // total 18; this replaces any filters the field had.
        rootView.findViewById<EditText>(com.cytavel.rentcar.R.id.inputEdit).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(18 - firstSixTv.length()))
    }

    override fun show() {
        super.show()
        // Setting the content after super.show() replaces the AlertDialog's own layout; rootView
        // already exists because init ran in the constructor.
        setContentView(rootView)
        // This runs on every show, so the width follows the orientation at that moment.
        adjustWindow()
    }
}
