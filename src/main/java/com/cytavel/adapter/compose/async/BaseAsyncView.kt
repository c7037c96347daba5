/*
 * Base view that shows its content through a lazily built SimpleViewAdapter; when the adapter
 * reports it became visible, refreshComplete runs and sets the adapter's showView to true.
 */
package com.cytavel.adapter.compose.async

import android.view.View
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseAsyncView : BaseView() {

    lateinit var mView: View

    val simpleAdapter: SimpleViewAdapter by lazy {
        // mView is lateinit, so it must be assigned before the adapter invokes this lambda, or
        // Kotlin throws UninitializedPropertyAccessException.
        val simpleViewAdapter = SimpleViewAdapter({
            mView
        })

        simpleViewAdapter.setVisibleInvoke {
            if (it) {
                refreshComplete()
            }
        }
        simpleViewAdapter.setSimpleViewName(simpleViewAdapter.javaClass.simpleName)
        simpleViewAdapter
    }

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.showView = true
    }


}
