/*
 * Supplies a lazily inflated footer view whose spinner and text follow lifecycle callbacks: a
 * visible spinner with a loading message on attach, a hidden spinner with a not-loaded message on
 * detach, and a hidden spinner with an end message on destroy. getView must run first, because it
 * resolves the child views; before that each callback does nothing.
 */
package com.cytavel.library.lego.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.core.ViewLifecycle

open class LegoFooter(val parent: ViewGroup) : ViewLifecycle {

    private val footerView by lazy {
        LayoutInflater.from(parent.context).inflate(R.layout.lego_footer_layout, parent, false)
    }

    private var progressBar: ProgressBar? = null
    private var contentView: TextView? = null

    /**
     * Each call looks the children up again, but the lazy delegate returns the same inflated view
     * every time.
     */
    override fun getView(): View {
        progressBar = footerView.findViewById(com.cytavel.rentcar.R.id.loading_progress)
        contentView = footerView.findViewById(com.cytavel.rentcar.R.id.contentTv)
        return footerView
    }

    override fun onAttach() {
        progressBar?.visibility = View.VISIBLE
        contentView?.setText(com.cytavel.rentcar.R.string.lego_footer_loading)
    }

    override fun onDetach() {
        progressBar?.visibility = View.GONE
        contentView?.setText(com.cytavel.rentcar.R.string.lego_footer_no_load)
    }

    override fun onDestroy() {
        progressBar?.visibility = View.GONE
        contentView?.setText(com.cytavel.rentcar.R.string.lego_footer_load_end)
    }
}
