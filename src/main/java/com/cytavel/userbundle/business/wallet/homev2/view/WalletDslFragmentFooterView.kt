/*
 * Supplies a LegoFooter whose view is inflated lazily against the parent without attaching to it.
 * Its progress bar and text references are set only when getLegoFooterView runs, so state calls
 * before that do nothing because of the ?. calls. All three states set the same string and differ
 * only in whether the progress bar is visible.
 */
package com.cytavel.userbundle.business.wallet.homev2.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.library.lego.core.LegoFooter
import com.cytavel.rentcar.R

open class WalletDslFragmentFooterView(val parent: ViewGroup) : LegoFooter {
    private var progressBar: ProgressBar? = null

    private var contentTv: TextView? = null

    private val footerView: View by lazy {
        LayoutInflater.from(parent.context).inflate(R.layout.wallet_footer_layout, parent, false)
    }

    override fun getLegoFooterView(): View {
        progressBar = footerView.findViewById(R.id.loading_progress)
        contentTv = footerView.findViewById(R.id.contentTv)
        return footerView
    }

    override fun loadEnd() {
        progressBar?.visibility = View.GONE
        contentTv?.setText(R.string.lego_footer_no_load)
    }

    override fun noMoreData() {
        progressBar?.visibility = View.GONE
        contentTv?.setText(R.string.lego_footer_no_load)
    }

    override fun onLegoFooterLoading() {
        progressBar?.visibility = View.VISIBLE
        contentTv?.setText(R.string.lego_footer_no_load)
    }
}
