/*
 * Displays a payment amount in one of two views. Either a RollingTextView animates between values
 * or a plain TextView shows it, chosen once per instance by CashierSwitches, and the other view is
 * hidden. Construction inflates the layout, reads the style attribute to pick a prefix or suffix
 * label, and gives both amount views the same typeface. The public setAmount(before, after) is the
 * entry point. On first display with rolling on, it shows the old amount and posts a roll to the
 * new one 500 ms later, keeping the Runnable so the next call can remove it. Otherwise it updates
 * at once through the private setAmount.
 */
package com.cytavel.allpay.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.allpay.base.cashier.CashierSwitches
import com.cytavel.allpay.base.view.rollingtextview.RollingTextView
import com.cytavel.allpay.base.view.rollingtextview.strategy.Direction
import com.cytavel.allpay.base.view.rollingtextview.strategy.PayNormalAnimationStrategy
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.SafeRunner
import com.cytavel.allpay.utils.formatTwoDecimals
import com.cytavel.rentcar.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import java.math.BigDecimal

class AmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    // 是否开启动画
    private val rollingEnable: Boolean by lazy {
        // Evaluated on first access and cached, so a later change of the switch does not affect an
        // existing view.
        CashierSwitches.isAmountRollingEnabled()
    }
    private var styleType = 0

    // The roll to the new amount that the first display posts; the next setAmount cancels it.
    private var pendingAmount: Runnable? = null

    init {
        LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.pay_base_view_amount_area, this)

        // getInt(0, 0) reads index 0 of the PayBaseAmountView styleable, and an absent attribute
        // gives 0. recycle() must come after that read.
        context.obtainStyledAttributes(
            attrs,
            com.cytavel.hellobikeatlas.R.styleable.PayBaseAmountView
        ).apply {
            styleType = getInt(0, 0)
            recycle()
        }
        // 样式1：前缀显示，样式2：后缀显示
        if (styleType == 0) {
            findViewById<TextView>(R.id.amount_prefix_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.amount_suffix_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.amount_prefix_tv).visibility = View.GONE
            findViewById<TextView>(R.id.amount_suffix_tv).visibility = View.VISIBLE
        }

        // Typeface loading is wrapped in SafeRunner.runSafely. Both amount views get the same
        // DIN_ALTERNATE face, whichever one ends up visible.
        SafeRunner.runSafely {
            val typeface =
                TypefaceCache.getTypeface(getContext(), TypefacesType.DIN_ALTERNATE)
            findViewById<RollingTextView>(R.id.payPriceTv).setTypeface(typeface)
            findViewById<TextView>(R.id.payPriceTvNormal).setTypeface(typeface)
        }

        if (rollingEnable) {
            findViewById<TextView>(R.id.payPriceTvNormal).visibility = View.GONE
            findViewById<RollingTextView>(R.id.payPriceTv).visibility = View.VISIBLE
            findViewById<RollingTextView>(R.id.payPriceTv).setAnimationInterpolator(AccelerateDecelerateInterpolator()) // 使用加速减速插值器
            // Gives the rolling view an ordering of the decimal point and the digits 0–9, the
            // characters an amount is made of.
            findViewById<RollingTextView>(R.id.payPriceTv).addCharOrder(".0123456789")
        } else {
            findViewById<TextView>(R.id.payPriceTvNormal).visibility = View.VISIBLE
            findViewById<RollingTextView>(R.id.payPriceTv).visibility = View.GONE
        }
    }


    /**
     * 比较当前金额和目标金额的大小
     * @param currentAmount 当前金额字符串
     * @param targetAmount 目标金额字符串
     * @return 如果当前值大于目标值返回正数，相等返回0，当前值小于目标值返回负数
     */
    private fun compareAmounts(currentAmount: String, targetAmount: String): Int {
        // An empty side counts as 0, and whitespace is trimmed before parsing. For example, ""
        // against "12.50" compares 0 with 12.50 and returns a negative value. If either side is
        // not a number, the raw strings are compared lexicographically instead, where "9" ranks
        // above "10".
        return try {
            val currentValue = currentAmount.ifEmpty { "0" }
            val targetValue = targetAmount.ifEmpty { "0" }

            BigDecimal(currentValue.trim()).compareTo(BigDecimal(targetValue.trim()))
        } catch (e: Exception) {
            // 如果转换失败，使用字符串比较作为备选方案
            currentAmount.compareTo(targetAmount)
        }
    }

    /**
     * 根据当前金额和目标金额的大小获取滚动方向
     * @param currentAmount 当前金额字符串
     * @param targetAmount 目标金额字符串
     * @return 如果当前值小于新值返回SCROLL_UP，相等或者当前值大于新值时返回SCROLL_DOWN
     */
    private fun compareAmountsAndGetDirection(currentAmount: String, targetAmount: String): Direction {
        // Only a strictly smaller current amount scrolls up. 10.00 to 12.00 gives SCROLL_UP, while
        // 12.00 to 10.00, or an unchanged value, gives SCROLL_DOWN.
        if (compareAmounts(currentAmount, targetAmount) < 0) {
            return Direction.SCROLL_UP
        }
        return Direction.SCROLL_DOWN
    }

    /**
     * 更新金额UI
     */
    private fun setAmount(amount: String) {
        if (rollingEnable) {
            // The text currently shown is the starting point of the roll; if it is empty,
            // compareAmounts treats it as 0.
            val currentAmount = findViewById<RollingTextView>(R.id.payPriceTv).text.toString()
            // Equality is judged on the string returned by formatTwoDecimals, not on the raw
            // amount.
            val targetAmount = amount.formatTwoDecimals()

            // Returning early avoids restarting the animation when the shown text already matches.
            if (currentAmount == targetAmount) {
                return
            }
            PayLogger.log("currentAmount($currentAmount)->targetAmount($targetAmount)")
            val direction = compareAmountsAndGetDirection(currentAmount, targetAmount)
            // The strategy is set before setText so that the new text rolls in the direction just
            // computed.
            findViewById<RollingTextView>(R.id.payPriceTv).setCharStrategy(PayNormalAnimationStrategy(direction))
            findViewById<RollingTextView>(R.id.payPriceTv).setText(targetAmount)
        } else {
            PayLogger.log("targetAmount($amount)")
            // The plain view receives the amount as given, without formatTwoDecimals.
            findViewById<TextView>(R.id.payPriceTvNormal).text = amount
        }
    }

    /**
     * 带有旧金额的更新金额的处理
     * @param beforeAmount 原始金额
     * @param afterAmount 新金额
     */
    fun setAmount(beforeAmount: String, afterAmount: String) {
        // 首次显示时先展示原始金额，延迟后再滚动到新金额
        pendingAmount?.let { removeCallbacks(it) }
        // The delayed path is taken only when rolling is on, the rolling view is still empty
        // (first display) and the two amounts differ. For example, ("100.00", "80.00") on a fresh
        // view shows 100.00 at once, then rolls down to 80.00.
        if (rollingEnable && findViewById<RollingTextView>(R.id.payPriceTv).text.toString().isEmpty() && beforeAmount != afterAmount) {
            // The delayed call is kept so that a setAmount within 500 ms removes it, and a stale
            // afterAmount never overwrites the newer one.
            setAmount(beforeAmount)
            pendingAmount = Runnable {
                // The private setAmount compares against whatever text is shown when the Runnable
                // runs, not when it was posted.
                setAmount(afterAmount)
            }.also { postDelayed(it, 500) }
        } else {
            // Later calls, equal amounts and plain mode all update immediately, and beforeAmount
            // is then ignored.
            setAmount(afterAmount)
        }
    }
}
