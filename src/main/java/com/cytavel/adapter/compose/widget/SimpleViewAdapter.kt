/*
 * Shows one caller-supplied view as a RecyclerView list of zero or one items. Switching showView
 * to true builds the view through viewInvoke, stores it and notifies the list, and
 * onCreateViewHolder then wraps that stored view. Each real change of showView also passes the new
 * state to the callback set through setVisibleInvoke.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SimpleViewAdapter(viewInvoke: () -> View) : RecyclerView.Adapter<SimpleViewHolder>() {
    private lateinit var mView: View
    private val invokeView = object : ViewCallBack {
        override fun getView(): View {
            return viewInvoke()
        }

        override fun onVisibleChange(visible: Boolean) {
            visibleInvoke?.invoke(visible)
        }
    }
    private var visibleInvoke: ((Boolean) -> Unit)? = null

    /** Told when the view shows (true) or hides (false). */
    fun setVisibleInvoke(invoke: ((Boolean) -> Unit)?) {
        visibleInvoke = invoke
    }

    interface ViewCallBack {
        fun getView(): View
        fun onVisibleChange(visible: Boolean)
    }

    override fun getItemCount(): Int {
        return if (showView) 1 else 0
    }

    /**
     * Setting the current value again returns at once, with no rebuild, notify or callback. Each
     * switch to true calls viewInvoke again for a new view.
     */
    var showView: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            if (field) {
                mView = invokeView.getView()
            }
            notifyDataSetChanged()
            invokeView.onVisibleChange(field)
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SimpleViewHolder {
        // Runs only while the item count is 1, that is after showView became true, so mView is
        // already set.
        return SimpleViewHolder(mView)
    }

    override fun onBindViewHolder(simpleViewHolder: SimpleViewHolder, i: Int) {
    }

    private var simpleViewName: String? = null

    fun setSimpleViewName(name: String?) {
        simpleViewName = name
    }

    override fun toString(): String {
        return super.toString() + " " + simpleViewName
    }
}
