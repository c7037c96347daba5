/*
 * Base view that exposes its content as a RecyclerView adapter holding at most one item. The item
 * exists only while showing is true, and its view comes from createItemView. Binding it calls
 * onBind and then, while mRefreshComplete is false, refreshComplete.
 */
package com.cytavel.adapter.compose.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView

abstract class BaseSingleView : BaseView() {

    private var showing: Boolean = false

    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return if (showing) 1 else 0
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (showing) {

                    onBind()

                    if (!mRefreshComplete) refreshComplete()
                }

            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return object : RecyclerView.ViewHolder(createItemView()) {}
            }

        }

    abstract fun createItemView(): View

    protected open fun onBind() {
    }


}
