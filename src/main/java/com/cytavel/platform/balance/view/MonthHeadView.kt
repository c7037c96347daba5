/*
 * Draws a month header, with optional income and expense totals, above a transaction list and
 * keeps it in step with scrolling. bindRV attaches a scroll listener that passes the first visible
 * position to a PinnedAdapter, and that adapter's updateData decides what to show. Each of the
 * three setters updates its text and also stores the raw month, income or expense value. A tap on
 * the month area hands those stored values back to monthClickListener.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.utils.SpannableString.SpannableStringFactory
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.util.getMonth
import com.cytavel.platform.balance.util.getYear
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache

class MonthHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var pinnedAdapter: PinnedAdapter? = null
    private var currentMonthTime: String? = null
    private var expend: String? = null
    private var income: String? = null
    var monthClickListener: MonthClickListener? = null
    init {
        View.inflate(context, R.layout.pb_view_month_head, this)
        findViewById<RelativeLayout>(R.id.month_layer)?.setOnClickListener {
            monthClickListener?.onClick(currentMonthTime, income, expend)
        }
        // If the DIN typeface fails to load, the error is swallowed and the month text keeps the
        // layout's font.
        kotlin.runCatching { TypefaceCache.getTypeface(context, TypefacesType.DIN_ALTERNATE).let { findViewById<TextView>(R.id.month_tv).typeface = it } }
    }

    abstract class PinnedAdapter {
        /**
         * Empty by default, so subclasses override it only when they need to react to scrolling.
         */
        open fun updateData(firstVisiblePosition: Int) {}
    }

    fun bindRV(recyclerView: RecyclerView, pinnedAdapter: PinnedAdapter) {
        this.pinnedAdapter = pinnedAdapter
        // If the layout manager is not a LinearLayoutManager, this is null and updateData is never
        // called; the manager is captured once, so a later replacement is not tracked.
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll step; an empty list yields RecyclerView.NO_POSITION, which
                // is -1 and is passed on unchanged.
                val integer = manager?.findFirstVisibleItemPosition()
                if (integer != null) {
                    pinnedAdapter.updateData(integer)
                }
            }
        })
    }


    fun setExpendText(prefix: String, expend: String?) {
        // Stored before the empty check, so the click callback reports the latest value even while
        // the text is hidden.
        this.expend = expend
        if (expend.isNullOrEmpty()) {
            findViewById<TextView>(R.id.right_two_tv).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.right_two_tv).visibility = View.VISIBLE
        val colorF = context?.let { ContextCompat.getColor(it, R.color.pb_color_242729) } ?: Color.BLACK
        val acitity = SpannableStringFactory.create(prefix)
        // For prefix "Out" and expend "12.50" the label reads "Out ¥12.50".
        acitity.append(" ¥$expend")
        acitity.setColor(colorF)
        acitity.build()
        findViewById<TextView>(R.id.right_two_tv)?.text = acitity.result()
    }

    fun setIncomeText(prefix: String, income: String?) {
        this.income = income
        if (income.isNullOrEmpty()) {
            findViewById<TextView>(R.id.right_one_tv).visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.right_one_tv).visibility = View.VISIBLE
        val colorF = context?.let { ContextCompat.getColor(it, R.color.pb_color_242729) } ?: Color.BLACK
        val activitySpan = SpannableStringFactory.create(prefix)
        activitySpan.append(" ¥$income")
        activitySpan.setColor(colorF)
        activitySpan.build()

        findViewById<TextView>(R.id.right_one_tv)?.text = activitySpan.result()


    }

    fun setMonthText(monthTime: String?) {
        currentMonthTime = monthTime
        findViewById<TextView>(R.id.month_tv)?.text = monthTime.getMonth()
        val year = monthTime.getYear()
        // Both years come from the same getYear extension, here applied to the current
        // epoch-millisecond string, so monthTime is compared in that same form.
        val currentYear = System.currentTimeMillis().toString().getYear()
        val month = context.getString(R.string.pb_common_month)
        // Months in the current year show only the month suffix; months in any other year get a
        // slash and the year added after the suffix.
        if (year == currentYear) {
            findViewById<TextView>(R.id.month_suffix_tv).text = month
        } else {
            findViewById<TextView>(R.id.month_suffix_tv).text = "$month/$year"
        }
    }

    interface MonthClickListener {
        fun onClick(monthTime: String?, income: String?, expend: String?)
    }
}
