/*
 * Base for modules that show a single fragment, which is wrapped together with the host activity
 * in a lazily built SimpleFragmentAdapter.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

abstract class BaseSimpleFragmentView : BaseView() {

    /**
     * The first access needs the context that onAttachView sets, or requireAppcompatActivity
     * throws.
     */
    private val adapter by lazy {
        SimpleFragmentAdapter(requireAppcompatActivity(), createFragment())
    }
    abstract fun createFragment(): Fragment
}
