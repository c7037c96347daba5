package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.rentcar.R

/**
 * One rate of the service survey (its name from the layout's rateName, matched against the
 * template's option names). A tap selects it and tells the listener; deselect clears it.
 */
class ServiceRateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface RateChangeListener {
        fun onRateSelected(key: String?, view: ServiceRateView?)
    }

    private var rateKey: String? = null
    private var listener: RateChangeListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ServiceRateView)
        rateKey = a.getString(R.styleable.ServiceRateView_rateKey)
        text = a.getString(R.styleable.ServiceRateView_rateName)
        a.recycle()
        gravity = Gravity.CENTER
        setOnClickListener {
            isSelected = true
            setTextColor(resources.getColor(R.color.sn_color_ff0B82F1))
            listener?.onRateSelected(rateKey, this)
        }
        setTextColor(resources.getColor(R.color.sn_color_ff999999))
    }

    fun setRateChangeListener(listener: RateChangeListener) {
        this.listener = listener
    }

    fun rateName(): String = text.toString()

    fun deselect() {
        isSelected = false
        setTextColor(resources.getColor(R.color.sn_color_ff999999))
    }
}
