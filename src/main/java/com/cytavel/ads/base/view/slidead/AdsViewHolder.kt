/*
 * Binds one ad template view as a RecyclerView row. The adapter chains the margin, ratio and
 * listener setters and then calls bindData. bindData sizes the row from the container's measured
 * height, attaches click handlers that report to the adapter's listener, and hands the template to
 * the HolderCreator to fill. release frees the template when the adapter recycles the row.
 */
package com.cytavel.ads.base.view.slidead

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener

class AdsViewHolder(
    private val container: ViewGroup,
    private val template: ITemplate,
    private val holderCreator: HolderCreator,
    private val feedbackInterface: FeedbackInterface?,
    //广告的一些容器的操作回调
    private val adContainerHandler: IOnAdContainerHandler?
) : RecyclerView.ViewHolder(template.getView()) {

    private var mHorizontalMargin = 0
    private var mItemRatio = 0f
    private var mOnAdapterItemListener: AdsRecyclerViewAdapter.OnAdapterItemListener? = null


    /**
     * Called on every bind, so the layout params and listeners are rebuilt for the current
     * position and data.
     */
    fun bindData(data: HBAdCreativeBean) {

        // A new view has no RecyclerView params yet, so fresh ones are created and then sized
        // below.
        val layoutParams: RecyclerView.LayoutParams =
            itemView.layoutParams as? RecyclerView.LayoutParams ?: RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        // An unset or invalid ratio falls back to square rows.
        if (mItemRatio <= 0) {
            mItemRatio = 1f
        }
        layoutParams.height = container.measuredHeight
        // The width follows the container height. Height 301 with ratio 0.75 gives 225.75 + 0.5 =
        // 226.25, which becomes 226.
        layoutParams.width = (container.measuredHeight * mItemRatio + 0.5f).toInt()
        // The first row sits flush at the start; each later row gets the margin before it.
        layoutParams.marginStart = if (adapterPosition == 0) 0 else mHorizontalMargin
        // Reusing the same params object needs requestLayout for the new size to take effect.
        if (itemView.layoutParams != layoutParams) {
            itemView.layoutParams = layoutParams
        } else {
            itemView.requestLayout()
        }
        // adapterPosition is read at click time, so the row's current position is reported rather
        // than the one at bind.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    mOnAdapterItemListener?.onItemClick(itemView, adapterPosition, data)
                } catch (throws: Throwable) {
                    (throws as java.lang.Throwable).printStackTrace()
                }
            }
        })
        template.setOnOnTemplateClickListener(object : IOnTemplateClickListener {
            override fun onTemplateInnerClick(url: String) {
                logd("onTemplateInnerClick")
                mOnAdapterItemListener?.onTemplateInnerClick()
            }
        })
        // The template is filled last, after its size and click handling are set up.
        holderCreator.bindTemplateData(
            itemView.context,
            template,
            data,
            adapterPosition,
            feedbackInterface,
            adContainerHandler
        )
    }

    fun bindHorizontalMargin(horizontalMargin: Int): AdsViewHolder {
        mHorizontalMargin = horizontalMargin
        return this
    }

    fun bindItemRatio(itemRatio: Float): AdsViewHolder {
        mItemRatio = itemRatio
        return this
    }

    fun bindOnAdapterItemListener(listener: AdsRecyclerViewAdapter.OnAdapterItemListener?): AdsViewHolder {
        mOnAdapterItemListener = listener
        return this
    }

    fun release() {
        template.release()
    }
}
