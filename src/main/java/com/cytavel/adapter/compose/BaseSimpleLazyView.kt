/*
 * Base for modules that render one view through a lazily built SimpleViewAdapter with the SIMPLE
 * layout. onCreate builds the view through onViewCreate. When the adapter reports the view
 * visible, refreshComplete runs and sets the adapter's showView.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView : BaseView() {

    val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter

    val simpleAdapter by lazy {
        // Passes a reference to mView, not its value, because mView is only assigned later in
        // onCreate.
        SimpleViewAdapter(::mView).also {
            it.setVisibleInvoke {
                if (it) {
                    refreshComplete()
                }
            }
            it.setSimpleViewName(it::class.java.simpleName)
        }
    }

    lateinit var mView: View

    override fun layout(): LayoutConfig2 {
        return LayoutConfig2(LayoutType.SIMPLE)
    }

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    abstract fun onViewCreate(): View

    open fun initView(view: View) {

    }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }
}
