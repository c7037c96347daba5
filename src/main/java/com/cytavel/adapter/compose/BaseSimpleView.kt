/*
 * Same adapter wiring as BaseSimpleLazyView, but with no onCreate or layout override, so
 * subclasses must assign mView themselves. Reading the lateinit mView through the adapter before
 * that assignment throws.
 */
package com.cytavel.adapter.compose

import android.view.View
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleView : BaseView() {

    lateinit var mView: View

    val simpleAdapter by lazy {
        SimpleViewAdapter(::mView).also {
            it.setVisibleInvoke {
                if (it) {
                    refreshComplete()
                }
            }
            it.setSimpleViewName(it::class.java.simpleName)
        }
    }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }
}
