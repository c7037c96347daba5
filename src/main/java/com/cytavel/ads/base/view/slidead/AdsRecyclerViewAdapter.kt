/*
 * Turns a list of ad creatives into RecyclerView rows by asking a HolderCreator for a template per
 * view type. getItemViewType reads each bean's templateId. onCreateViewHolder builds an
 * AdsViewHolder from the template, or an empty UnKnownViewHolder when no template is returned.
 * onBindViewHolder passes the margin, ratio and listener into the holder before binding data. The
 * owning view sets those values through chained setters before setDataList, and later settings
 * reach only rows bound after them.
 */
package com.cytavel.ads.base.view.slidead

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.ABTest
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.HolderCreator
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler

class AdsRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Returned for a missing bean, a blank templateId or any error while reading the type.
         */
        const val INVALID_TYPE = -1
    }

    /**
     * Holds the caller's list reference as given; removeItemData edits that same list when it is
     * mutable.
     */
    private var mDataList: List<HBAdCreativeBean?>? = null

    private var mFeedbackInterface: FeedbackInterface? = null

    private var mOnAdContainerHandler: IOnAdContainerHandler? = null

    // item 间距与宽高比
    private var mHorizontalMargin = 0
    private var mItemRatio = 0f

    private var mItemRoundHelper: HBItemRoudHelper? = null

    private var holderCreator: HolderCreator? = null

    private var adSourceBean: HBAdSourcesBean? = null

    fun setAdSourceBean(bean: HBAdSourcesBean?) {
        adSourceBean = bean
    }

    /**
     * With no creator set, the adapter reports zero items even when a list is present.
     */
    override fun getItemCount(): Int {
        return if (holderCreator == null) {
            0
        } else mDataList?.let { it.size } ?: 0
    }

    /**
     * getItemViewType -> onCreateViewHolder -> onBindViewHolder
     * getItemViewType 方法在 RecyclerView 调用 onCreateViewHolder 前调用，
     * 因此这里可以直接通过 TemplateType 解析 templateId 来获得 itemViewType
     */
    override fun getItemViewType(position: Int): Int {
        // An index outside the list throws inside the try, is logged, and falls through to
        // INVALID_TYPE. TemplateType maps a non-blank templateId to the view type.
        try {
            val bean = mDataList?.let { it[position] } ?: return INVALID_TYPE
            val templateId = bean.templateId
            return if (templateId.isNullOrBlank()) {
                INVALID_TYPE
            } else TemplateType.parseItemViewType(templateId)
        } catch (throws: Throwable) {
            (throws as java.lang.Throwable).printStackTrace()
        }
        return INVALID_TYPE
    }

    fun hasDataList(): Boolean {
        return !mDataList.isNullOrEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Null entries are skipped. Only AdsViewHolder rows are bound; UnKnownViewHolder rows stay
        // empty.
        val bean = mDataList?.let { it[position] } ?: return
        if (holder is AdsViewHolder) {
            holder.bindHorizontalMargin(mHorizontalMargin)
                .bindItemRatio(mItemRatio)
                .bindOnAdapterItemListener(mOnAdapterItemListener)
                .bindData(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The same viewType from getItemViewType selects the template. A null creator or a null
        // template gives a zero-size placeholder row.
        val template = holderCreator?.createTemplateWithItemViewType(parent.context, viewType)
        return if (template == null) {
            UnKnownViewHolder(parent.context)
        } else {
            template.setItemRoundCorner(mItemRoundHelper)
            AdsViewHolder(
                parent,
                template,
                holderCreator!!,
                mFeedbackInterface,
                mOnAdContainerHandler
            )
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            if (holder is AdsViewHolder) {
                // This can be NO_POSITION (-1) during changes; getOrNull then yields null, and the
                // listener still receives -1.
                val adapterPosition = holder.adapterPosition
                val bean = mDataList?.getOrNull(adapterPosition)
                mOnAdapterItemListener?.onItemAttachToWindow(
                    holder.itemView,
                    adapterPosition, bean
                )
            }
        } catch (throws: Throwable) {
            (throws as java.lang.Throwable).printStackTrace()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AdsViewHolder) {
            // Releasing the template on recycle happens only when the ABTest optimisation is
            // enabled.
            if (ABTest.useOptimize(holder.itemView.context)) {
                holder.release()
            }
        }
    }

    fun removeItemData(item: HBAdCreativeBean) {
        if (mDataList.isNullOrEmpty()) {
            return
        }
        // indexOf matches by equals, so only the first equal bean is removed.
        val itemPos = mDataList!!.indexOf(item)
        if (itemPos < 0 || itemPos >= mDataList!!.size) {
            return
        }
        val newList = mDataList
        // A read-only list is left unchanged and no removal is announced. The same item stays
        // visible.
        if (newList is MutableList<*>) {
            newList.removeAt(itemPos)
            notifyItemRemoved(itemPos)
        }
    }

    fun setDataList(
        dataList: List<HBAdCreativeBean?>?,
        holderCreator: HolderCreator?
    ) {
        // Setting a null creator here makes getItemCount return 0 even with data present.
        mDataList = dataList
        this.holderCreator = holderCreator
        notifyDataSetChanged()
    }

    fun setFeedbackInterface(feedbackInterface: FeedbackInterface): AdsRecyclerViewAdapter {
        mFeedbackInterface = feedbackInterface
        return this
    }

    fun setOnAdContainerHandler(onAdContainerHandler: IOnAdContainerHandler?): AdsRecyclerViewAdapter {
        mOnAdContainerHandler = onAdContainerHandler
        return this
    }

    fun setHorizontalMargin(horizontalMargin: Int): AdsRecyclerViewAdapter {
        mHorizontalMargin = horizontalMargin
        return this
    }

    fun setItemRatio(itemRatio: Float): AdsRecyclerViewAdapter {
        mItemRatio = itemRatio
        return this
    }

    fun setItemRoundCorner(itemRoundHelper: HBItemRoudHelper?): AdsRecyclerViewAdapter {
        mItemRoundHelper = itemRoundHelper
        return this
    }

    private var mOnAdapterItemListener: OnAdapterItemListener? = null

    fun setOnAdapterItemListener(listener: OnAdapterItemListener): AdsRecyclerViewAdapter {
        mOnAdapterItemListener = listener
        return this
    }

    /**
     * item 展示与点击事件回调
     */
    interface OnAdapterItemListener {
        fun onItemAttachToWindow(
            view: View,
            position: Int,
            creativeBean: HBAdCreativeBean?
        )

        fun onItemClick(
            view: View,
            position: Int,
            creativeBean: HBAdCreativeBean?
        )

        fun onTemplateInnerClick()
    }
}
