/*
 * Shows the wallet's balance, red packet and borrow entry in one inflated layout, and passes their
 * clicks to a single listener that callers register. The balance and red packet rows go through
 * debounced handlers. The borrow row's handler hides its corner badge, stores the tag's guid in
 * CacheStore under "lastBorrowBadge", and then forwards the click. On later calls,
 * showFinanceBadge compares the stored guid with the tag's guid to decide whether the badge
 * appears again. In the borrow text, the last number found is drawn larger by
 * CustomVerticalCenterSpan.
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
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.ktx.view.ext.hide
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.util.DebouncedClickListener
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceAssetNewInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.FinanceInfoTag
import com.cytavel.userbundle.utils.RegexUtils
import com.cytavel.userbundle.utils.AccountUtils
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.user_wallet_view_money_new.view.*

class MoneyViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Stays null until setOnClickListener is called, and every callback goes through ?., so clicks
    // that happen before then do nothing.
    private var onClickListener: OnClickListener? = null

    companion object {
        /**
         * Shown in place of an empty balance or red packet value, without the arrow.
         */
        const val PLACE_HOLDER_TEXT = "--      "
    }

    // An inner class, so it can reach the view's context to convert fontSizeSp to pixels. It draws
    // its range in that size and keeps the glyphs vertically centred in the existing line.
    inner class CustomVerticalCenterSpan(var fontSizeSp: Float = 0f) :
        ReplacementSpan() {

        /**
         * Copies the incoming paint so colour and typeface carry over, and changes only the text
         * size. A fresh paint is built on every draw and measure.
         */
        private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
            val textPaint = TextPaint(srcPaint)
            textPaint.textSize = DensityUtil.spToPx(context, fontSizeSp).toFloat()
            return textPaint
        }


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
            // The span centre sits at y + (ascent + descent) / 2. The line centre is (top +
            // bottom) / 2, so the baseline moves by their difference. For example, with top 0,
            // bottom 60, y 45, ascent -50 and descent 12: (12 + 90 - 50) / 2 = 26 and 60 / 2 = 30,
            // so transY = 45 + 4 = 49. That puts the glyph centre at 49 - 19 = 30.
            val customTextPaint = getCustomTextPaint(paint)
            val fm: Paint.FontMetricsInt = customTextPaint.getFontMetricsInt()
            // Move the baseline so the enlarged text is centred between top and bottom of the line
            val transY: Int = y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2)
            canvas.drawText(text?.subSequence(start, end).toString(), x, transY.toFloat(), customTextPaint)
        }


        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Returns the width at the enlarged size so that layout reserves enough room. fm is
            // left untouched, so the span does not raise the line's ascent or descent, and draw
            // centres within the line as measured.
            val textPaint: TextPaint = getCustomTextPaint(paint)
            return textPaint.measureText(text?.subSequence(start, end).toString()).toInt()
        }

    }


    init {
        // Attaches the layout's children to this view; the synthetic references used below resolve
        // only after this call.
        LayoutInflater.from(context).inflate(R.layout.user_wallet_view_money_new, this)

        balanceLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onBalanceDetailClick(view)
            }
        })


        redPacketLayout.setOnClickListener(object : DebouncedClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onRedPacketClick(view)
            }
        })

    }

    // An empty string shows the placeholder and clears the arrow. Any other value shows as given,
    // with the arrow.
    fun setBalance(balance: String) {
        balanceView.text =
            if (balance.isEmpty()) { PLACE_HOLDER_TEXT } else {
                balance
            }
        balanceView.setRightArrow(balance)
    }

    // Takes the nested OnClickListener interface, so this is an overload beside View's own
    // setOnClickListener, not a replacement.
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    fun setRedPacket(redPacket: String) {
        redPacketView.text =
            if (redPacket.isEmpty()) { PLACE_HOLDER_TEXT } else { redPacket }
        redPacketView.setRightArrow(redPacket)
    }

    // Puts the arrow in the third drawable slot only for non-empty text; passing 0 clears every
    // slot.
    private fun TextView.setRightArrow(text: String) {
        AccountUtils.setCompoundDrawables(
            this,
            0,
            0,
            if (text.isEmpty()) 0 else R.drawable.user_wallet_icon_arrow_right,
            0
        )
    }


    // Returns the last match of RegexUtils.numberPattern, because each find() overwrites the
    // result. If two runs match, the second wins. Null or empty input, or no match, gives null.
    private fun getNumFromString(tvString: String?): String? {
        if (tvString.isNullOrEmpty()) return null
        val pattern = Pattern.compile(RegexUtils.numberPattern)
        val matcher = pattern.matcher(tvString)
        var matchedString: String? = null
        while (matcher.find()) {
            matchedString = matcher.group(0)
        }
        return matchedString
    }

    private fun setFinanceInfo(data: FinanceAssetNewInfo) {
        tvBorrowTitle.text = data.title
        val linkName = data.linkName
        val numberStr = getNumFromString(linkName)
        // The cases are checked in order: an empty link clears the text, text with no number is
        // shown plain, and otherwise the number is enlarged. Kotlin smart-casts linkName to
        // non-null in the later branches.
        when {
            linkName.isNullOrEmpty() -> borrowText.text = ""
            numberStr.isNullOrEmpty() -> borrowText.text = linkName
            else -> {
                val startIndex = linkName.indexOf(numberStr)
                val spannableString = SpannableString(linkName)
                // Enlarges only the number's characters to 24sp and leaves the rest at the
                // TextView's own size.
                spannableString.setSpan(
                    CustomVerticalCenterSpan(24f),
                    startIndex,
                    startIndex + numberStr.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                borrowText.text = spannableString
            }
        }
    }


    // A null value hides the whole borrow row and returns early, so the previous click handler
    // stays attached. A non-null value fills the row, decides the badge, and replaces the handler.
    fun displayFinance(finance: FinanceAssetNewInfo?) {
        borrowMoney.visibility = if (finance == null) GONE else VISIBLE
        if (finance == null) {
            return
        }

        setFinanceInfo(finance)

        showFinanceBadge(finance.tag)
        // Unlike the other rows, this uses a plain, non-debounced listener. Storing the guid makes
        // showFinanceBadge keep the badge hidden for the same tag on later calls.
        borrowMoney.setOnClickListener {
            val view = borrowBadgeIv
            view.hide()
            finance.tag?.guid?.let { guid ->
                CacheStore.getInstance(context).put("lastBorrowBadge", guid)
            }
            onClickListener?.onWalletBorrowMoneyClick(it)
        }
    }

    // The badge shows only when the tag is non-null, its guid differs from the stored one, and
    // cornerMarkUrl is non-empty. For example, stored "a" with tag guid "b" shows the badge; after
    // a click stores "b", it stays hidden.
    private fun showFinanceBadge(tag: FinanceInfoTag?) {
        val icon = CacheStore.getInstance(context).getString("lastBorrowBadge", "")
        if (tag != null && !TextUtils.equals(icon, tag.guid)) {
            tag.cornerMarkUrl?.let {
                // return@let leaves only the lambda, so control falls through to the hide call at
                // the end.
                if (it.isEmpty())
                    return@let
                with(borrowBadgeIv) {
                    visibility = VISIBLE
                    ImageLoader.display(this, it,
                        ImageOptions.Builder()
                            .scaleType(Config.SCALE.FIT_CENTER)
                            .build())
                }
                // Returns from the whole method so that the badge, once loaded, is not hidden
                // again below.
                return
            }
        }
        borrowBadgeIv.hide()
    }

    // Implemented by the host. Each call receives the view that was tapped.
    interface OnClickListener {
        fun onWalletBorrowMoneyClick(view: View)
        fun onBalanceDetailClick(view: View)
        fun onRedPacketClick(view: View)
    }
}
