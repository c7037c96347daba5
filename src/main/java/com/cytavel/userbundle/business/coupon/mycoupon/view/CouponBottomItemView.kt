/*
 * Shows one coupon bottom button, built from an inflated layout with an icon, a label and a
 * separator line. setupData stores the item and the last-item flag, then refreshData fills the
 * views and sets the click handler. A click is tracked first. A target URL starting with
 * "card_exchange" then starts an exchange presenter, which this view receives back as both its
 * success listener and its message callback. Any other URL, including null, is handed to
 * ImageLoader.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.drawable.c
import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.tracker.CouponClickTracker
import com.cytavel.userbundle.business.exchange.presenter.ExchangeContract
import com.cytavel.userbundle.business.exchange.presenter.ExchangeHandler

class CouponBottomItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ExchangeContract.ExchangeSuccessListener,
    ExchangeContract.ExchangeCallback {
    /**
     * Created on the first exchange click and reused for later clicks.
     */
    private var exchangeCardPresenter: ExchangeContract? = null

    companion object {
        private const val CARD_EXCHANGE = "card_exchange"
    }

    private var data: CouponBottomButtonItem? = null
    private var isLastFlag = false

    init {
        setupView(context)
    }

    /**
     * Reads the item stored by setupData, so it must run after data is set. A null item gives a
     * null label.
     */
    private fun refreshData() {
        val imgBottom = findViewById<ImageView>(R.id.imgButton)
        val tvButton = findViewById<TextView>(R.id.tvButton)
        val newBottomLine = findViewById<TextView>(R.id.newBottomLine)
        val bottomButtonLayout = findViewById<RelativeLayout>(R.id.bottomButtonLayout)

        Glide.with(context).b(data?.icon).a(c.a()).a(imgBottom)
        tvButton.text = data?.text

        // The last button hides its separator line, and every other button shows it.
        if (isLastFlag) {
            newBottomLine?.visibility = View.GONE
        } else {
            newBottomLine?.visibility = View.VISIBLE
        }

        // Each refresh sets a new listener in place of the old one, and the listener reads data
        // when clicked.
        bottomButtonLayout?.setOnClickListener {
            CouponClickTracker.trackClick(data?.id)
            val targetUrl = data?.targetUrl
            if (targetUrl != null && targetUrl.startsWith(CARD_EXCHANGE)) {
                if (null == exchangeCardPresenter) {
                    // Passes this view twice, once as the success listener and once as the error
                    // and message callback.
                    exchangeCardPresenter = ExchangeHandler(context, this, this)
                }
                exchangeCardPresenter?.start()
            } else {
                ImageLoader.with(context).url(targetUrl).start()
            }
        }
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.user_item_new_coupon_bottom, this, true)
    }

    /**
     * Stores both values before refreshData runs, since refreshData reads them from the fields.
     */
    fun setupData(data: CouponBottomButtonItem, isLastFlag: Boolean) {
        this.data = data
        this.isLastFlag = isLastFlag
        refreshData()
    }

    /**
     * Does nothing after a successful exchange.
     */
    override fun onExchangeSuccess() {
    }

    /**
     * Shows the presenter's error as a toast.
     */
    override fun showError(error: String?) {
        HMUIToast.toast(context, error)
    }

    override fun showMessage(msg: String?) {
        HMUIToast.toast(context, msg)
    }
}
