/*
 * Shows a list of payment channels in a RecyclerView capped at 60% of the screen height. The back
 * icon and the blank area both fire onCancelListener. The list adapter comes from outside.
 * setListAdapter must run before load attaches it, and before setMorePayChannelView, because that
 * method adds its footer to the same adapter. Tapping the footer removes it and hands the adapter
 * to onMorePayChannelViewClickListener.
 */
package com.cytavel.allpay.precashier.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.ScreenUtils

class PreCashierView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 设置关闭按钮和空白区域点击事件
     */
    var onCancelListener: (() -> Unit)? = null

    /**
     * 查看更多支付方式的点击事件
     */
    var onMorePayChannelViewClickListener: ((HelloPayTypeAdapter) -> Unit)? = null

    private var mAdapter: HelloPayTypeAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pre_pay_view_hellopay_dialog, this)
        findViewById<ImageView>(R.id.pre_pay_back_iv).setOnClickListener {
            onCancelListener?.invoke()
        }

        findViewById<View>(R.id.cancelView).setOnClickListener {
            onCancelListener?.invoke()
        }
        initRvAdapter()
        // For example, a screen 2000 px tall limits the list to 1200 px.
        findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv)?.let {
            it.setMaxHeight((ScreenUtils.getHeight(context) * 0.6).toInt())
        }
    }

    /**
     * The view is inflated with no parent, so the layout_* attributes on its root are not applied
     * at this point.
     */
    private fun getMoreView(
        mContext: Context,
        hasMoreDiscount: Boolean,
        text: String?,
        foldPromptTag: String?
    ): View? {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(
            R.layout.pay_view_hello_pay_more_item_view, null
        )
        if (view != null) {
            val moreTextView =
                view.findViewById<TextView>(R.id.pay_type_more_tv)
            // Null or empty text falls back to the default "more" string.
            if (text.isNullOrEmpty()) {
                moreTextView.text = mContext.getString(R.string.pay_type_defalut_more)
            } else {
                moreTextView.text = text
            }
            val moreRedImageView =
                view.findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
            val moreDiscountTextView =
                view.findViewById<TextView>(R.id.moreDiscountTv)
            moreRedImageView.visibility = if (hasMoreDiscount) VISIBLE else GONE
            // An empty tag hides the discount label and clears its text, so no stale text stays
            // when the view is reused.
            if (!foldPromptTag.isNullOrEmpty()) {
                moreDiscountTextView.text = foldPromptTag
                moreDiscountTextView.visibility = VISIBLE
            } else {
                moreDiscountTextView.text = ""
                moreDiscountTextView.visibility = GONE
            }
        }
        return view
    }

    private fun initRvAdapter() {
        // Turning off change animations makes item updates redraw in place instead of
        // cross-fading.
        findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv).layoutManager =
            LinearLayoutManager(context)
        (findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations =
            false
    }

    /**
     * Does nothing until setListAdapter has been called.
     */
    fun load(selectedPosition: Int) {
        mAdapter ?: return
        findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv).adapter = mAdapter
    }

    fun scrollToPosition(selectedPosition: Int) {
        // 仅在列表范围内滚动
        if (selectedPosition >= 0 && selectedPosition <= (mAdapter?.data?.size ?: 0) - 1) {
            findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv).scrollToPosition(selectedPosition)
        }
    }

    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * 设置查看更多支付方式的view
     * @param hasMoreDiscount 是否有更多优惠
     * @param text 查看更多view展示文案
     * @param foldPromptTag 隐藏支付方式文本
     */
    fun setMorePayChannelView(
        hasMoreDiscount: Boolean,
        text: String?,
        foldPromptTag: String?
    ) {
        val mContext = context
        val view = getMoreView(mContext, hasMoreDiscount, text, foldPromptTag)
        // The footer goes onto the current adapter, so calling this before setListAdapter adds no
        // footer to the list.
        view?.let {
            mAdapter?.addFooterView(it)
            it.setOnClickListener { v ->
                val adapter = mAdapter ?: return@setOnClickListener
                // Acts only while the adapter still holds a footer. The tapped footer is removed
                // before the listener receives the adapter.
                if (adapter.footerLayoutCount > 0) {
                    adapter.removeFooterView(v)
                    onMorePayChannelViewClickListener?.invoke(adapter)
                }
            }
        }
    }
}
