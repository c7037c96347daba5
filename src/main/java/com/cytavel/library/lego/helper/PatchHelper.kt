/*
 * Wraps a binder card and keeps its view failures from reaching the list. Errors while creating or
 * binding views go to the binder's perf hook, and a failed creation gets an empty placeholder;
 * when logging is enabled, they are rethrown instead. For non-SimpleCard or disabled binders, the
 * count is a 0/1 flag set by setHasItems and onItemsChanged. onItemsChanged also notifies inserts
 * and removals when notifyChange is set. Enabled SimpleCards use their own count and ignore both
 * updates and reloads.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.BinderCard
import com.cytavel.library.lego.core.Card
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.SimpleCard
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.util.isLogEnabled

class PatchHelper(

    layoutBinder: Card,

    adaptId: Int,

    cardID: Int,

    private val notifyChange: Boolean,

    engine: LayoutConfig.LayoutEngine?,

    layoutModel: LayoutModel,

    cardKey: String

) : BinderCard(
    adaptId,
    cardID,
    layoutBinder,
    layoutModel,
    engine,
    cardKey
) {

    /**
     * Only ever set to 0 or 1.
     */
    private var itemSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 创建组件视图

        return try {
            createHolderFor(parent, layoutBinder, viewType)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            }
            layoutBinder.getPerf()?.onErrorMessage(e, "cratePatchView")
            ExceptionViewHolder(View(parent.context))
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 组件绑定视图

        // 创建异常时的占位视图无需绑定
        if (holder is ExceptionViewHolder) {
            return
        }

        try {
            bindHolder(holder, layoutBinder, position)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            }
            layoutBinder.getPerf()?.onErrorMessage(e, "bindPatchView")
        }

    }

    override fun getItemCount3(): Int {
        // SimpleCard 是不能用 itemSize 的
        if (layoutBinder !is SimpleCard || !layoutBinder.isEnabled()) {
            return itemSize
        }
        return layoutBinder.getItemCount()
    }

    /**
     * Sends no notification, unlike onItemsChanged; for example, 5 → 1, and 0 or a negative count
     * → 0.
     */
    fun setHasItems(count: Int) {
        itemSize = if (count > 0) 1 else 0
    }


    /**
     * Patch 专属方法, 触发更新
     */
    fun onItemsChanged(count: Int) {
        //simple 的话不需要更新
        if (layoutBinder !is SimpleCard || !layoutBinder.isEnabled()) {
            if (count > 0) {
                //数据更新了
                if (itemSize > 0) {
                    //原本就不空
                    return
                }
                //原本空的
                itemSize = 1
                if (notifyChange) {
                    notifyItemInserted(0)
                }
            } else {
                if (itemSize <= 0) {
                    //原本就空的
                    return
                }
                //原本不空
                itemSize = 0
                if (notifyChange) {
                    notifyItemRemoved(0)
                }
            }
        }

    }

    /**
     * Without notifyChange, the whole card is refreshed through notifyDataChanged; with it, only
     * position 0 is marked changed.
     */
    fun reloadItems() {
        // simpleCard 不能 reLoad
        if (layoutBinder !is SimpleCard || !layoutBinder.isEnabled()) {

            if (itemSize <= 0) {
                // item 不能是 0 个才行
                return
            }

            if (!notifyChange) {
                notifyDataChanged()
            } else {
                notifyItemChanged(0)
            }
        }
    }

}
