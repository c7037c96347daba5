/*
 * Shows the wallet money panel: balance, red-packet amount and an optional borrow entry with a
 * badge image. displayFinance decides whether the borrow entry shows, fills its texts and may
 * offer a badge. The badge path is kept in mBadge, so tapping the borrow entry hides the badge and
 * saves that path in the default cache, after which showFinanceBadge skips the same path. A
 * trailing "万" in the borrow amount is drawn through CustomVerticalCenterSpan at 18sp, centered
 * vertically in borrowText.
 */
package com.cytavel.userbundle.business.wallet.home.b.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.common.view.ext.ViewUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.publicbundle.utils.NaviCategory
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssertInfo
import kotlinx.android.synthetic.main.user_wallet_view_money.view.*
import kotlin.math.abs

class MoneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var onClickListener: OnClickListener? = null
    /**
     * Last badge path passed to showFinanceBadge; while it is null, a borrow tap saves nothing.
     */
    private var mBadge: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_money, this)
        balanceLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onBalanceDetailClick(v)
            }
        })

        redPacketLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(v: View) {
                onClickListener?.onRedPacketClick(v)
            }
        })

        borrowMoney.setOnClickListener { v ->
            mBadge?.run {
                ViewUtils.hide(borrowBadgeIv)
                CacheStore.getDefault(context).putString("lastBorrowBadge", this)
            }
            onClickListener?.onWalletBorrowMoneyClick(v)
        }
    }

    fun displayFinance(finance: FinanceAssertInfo?) {
        // A null finance leaves every view as it is; a null or empty iconPath offers no badge.
        finance?.apply {
            if (status) {
                showFinance(true)
                setFinanceInfo(NaviCategory.safeText(creditAmount), NaviCategory.safeText(viceTitle))
            } else {
                showFinance(false)
            }
            iconPath?.run {
                if (length > 0) {
                    showFinanceBadge(this)
                }
            }
        }
    }

    fun setBalance(balance: String) {
        balanceView.text = balance
    }

    fun setFinanceInfo(title: String?, subTitle: String?) {
        if (title == null || title.isEmpty()) {
            borrowText.text = ""
        } else {
            // Only a title ending in "万" gets the span. For "50万", indexOf gives 2 and the length
            // is 3, so index 2 to 3 is styled; the span starts at the first "万" in the title.
            if (title.takeLast(1) != "万") {
                borrowText.text = title
            } else {
                //“万”字追加样式
                val spanText = SpannableString(title)
                spanText.setSpan(
                    CustomVerticalCenterSpan(18f),
                    title.indexOf("万"),
                    spanText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                borrowText.text = spanText
            }
        }
        tvBorrowTitle.text = subTitle
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setRedPacket(redPacket: String) {
        redPacketView.text = redPacket
    }

    interface OnClickListener {
        fun onBalanceDetailClick(view: View)

        fun onRedPacketClick(view: View)

        fun onWalletBorrowMoneyClick(view: View)
    }

    fun showFinance(isShow: Boolean) {
        ViewUtils.setVisible(borrowMoney, isShow)
    }

    fun showFinanceBadge(badge: String) {
        mBadge = badge
        // The badge image loads only when its path differs from the one saved on the last borrow
        // tap; an unchanged path leaves borrowBadgeIv untouched.
        if (!TextUtils.equals(CacheStore.getDefault(context).getString("lastBorrowBadge",""),badge)) {
            ViewUtils.show(borrowBadgeIv)
            ImageLoader.load(borrowBadgeIv,
                badge,
                ImageOptions.Builder()
                    .scaleType(Config.SCALE.FIT_CENTER)
                    .build()
            )
        }
    }

    /**
     * Replaces the spanned characters with text drawn at fontSizeSp, converted to pixels on each
     * call. It positions the baseline from borrowText's height rather than from the line's own
     * metrics.
     */
    inner class CustomVerticalCenterSpan(var fontSizeSp: Float = 0f) : ReplacementSpan() {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val newText = text?.subSequence(start, end)
            val textPaint = getCustomTextPaint(paint)
            val fontMetrics = textPaint.fontMetricsInt
            // The baseline is half the view height plus half of (|ascent| − leading), in integer
            // math; e.g. height 60, ascent −40 and leading 0 give 30 + 20 = 50.
            val center = borrowText.height.div(2) + ((abs(fontMetrics.ascent) - fontMetrics.leading).div(2))
            canvas.drawText(newText.toString(), x, center.toFloat(), textPaint)
        }

        /**
         * The width is the resized text's measured width; fm is left unchanged, so the line height
         * comes from the rest of the text.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val newText = text?.subSequence(start, end)
            val textPaint = getCustomTextPaint(paint)
            return textPaint.measureText(newText.toString()).toInt()
        }

        private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
            val textPaint = TextPaint(srcPaint)
            textPaint.textSize = DensityUtil.sp2px(this@MoneyView.context, fontSizeSp).toFloat()
            return textPaint
        }

    }
}
