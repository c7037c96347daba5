/*
 * Extends RecyclerView so that card operations are delegated to a layout controller chosen in init
 * by the configured layout engine. Until init runs, these operations do nothing and adapterCount
 * reports 0. The footer is driven through ViewLifecycle: onLoading attaches it, loadEnd detaches
 * it and loadEndWithNoMore destroys it. Exceptions thrown during layout are reported instead of
 * propagating.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.adapter.LayoutAdapter
import com.cytavel.library.lego.engine.v1.LayoutEngine
import com.cytavel.library.lego.engine.v2.StaggerLayoutEngine
import com.cytavel.library.lego.util.LegoReporter

open class LegoRecyclerView : RecyclerView {

    private var adapterController: LayoutAdapter? = null
    private var footer: ViewLifecycle? = null
    private var footerShown: Boolean = true

    @JvmOverloads
    constructor(context: Context,attrs: AttributeSet? = null,defStyle: Int  = 0) : super(context,attrs,defStyle) {
        // Keeps up to ten off-screen views and ten recycled views of type 0 in a private pool, and
        // turns off layout and item animations.
        setItemViewCacheSize(10)
        val recycledViewPool = RecycledViewPool()
        setRecycledViewPool(recycledViewPool)
        recycledViewPool.setMaxRecycledViews(0, 10)
        layoutAnimation = null
        itemAnimator = null
    }

    var mFooter: ViewLifecycle?
        get() = footer
        set(loadMoreCard) {
            footer = loadMoreCard
        }

    val adapterCount
        get() = adapterController?.getItemCount2()?:0

    fun addAdapters(viewAdapters: List<BaseCard2>) {
        adapterController?.setItems(viewAdapters)
    }

    fun findAdapterPosition(position: Int): BaseCard2? {
        return adapterController?.getItem(position)
    }

    /**
     * Calling this again replaces the controller. It returns this for chaining.
     */
    fun init(config: LayoutConfig): LegoRecyclerView {
        adapterController = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.layoutEngine) {
            StaggerLayoutEngine(this)
        } else {
            LayoutEngine(this)
        }
        adapterController?.setLayoutConfig(config)
        return this
    }

    /**
     * 底部是否显示加载尾
     */
    fun isFooterShow(): Boolean {
        // Both conditions are required: a footer must be set, and showFooter must not have been
        // called with false.
        return footer != null && footerShown
    }

    fun loadEnd() {
        footer?.onDetach()
    }

    fun loadEndWithNoMore() {
        footer?.onDestroy()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            // An exception from layout is logged through LegoReporter and not rethrown.
            super.onLayout(changed, left, top, right, bottom)
        } catch (e: Exception) {
            LegoReporter.logException(e)
        }
    }

    fun onLoading() {
        footer?.onAttach()
    }

    fun removeAdapters(viewAdapters: List<BaseCard2>) {
        // Delegates to the controller's updateItems.
        adapterController?.updateItems(viewAdapters)
    }

    fun setAdapters(viewAdapters: List<BaseCard2>) {
        adapterController?.addItems(viewAdapters)
    }

    fun setFooterHolder(loadMoreCard: ViewLifecycle) {
        footer = loadMoreCard
    }

    fun showFooter(footerShown: Boolean) {
        this.footerShown = footerShown
    }

    fun smoothScrollToPosition(card: BaseCard2, dx: Int = 0, dy: Int = 0) {
        // Unlike the inherited Int version, this overload hands the card and offsets to the
        // controller's bindItem.
        adapterController?.bindItem(card, dx, dy)
    }

    fun smoothToPosition(pos: Int) {
        // Calls the inherited RecyclerView smoothScrollToPosition with an adapter position.
        smoothScrollToPosition(pos)
    }
}
