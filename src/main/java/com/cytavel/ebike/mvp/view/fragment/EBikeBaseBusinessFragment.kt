/*
 * Abstract business fragment for EBikeView screens that reports content view id 0 and leaves
 * openBusinessSearch and initView as no-ops for subclasses to override.
 */
package com.cytavel.ebike.mvp.view.fragment

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.business.BaseBusinessFragment
import com.cytavel.ebike.mvp.EBikeView

abstract class EBikeBaseBusinessFragment : BaseBusinessFragment(), EBikeView {
    override fun openBusinessSearch() {}

    override fun getContentViewId(): Int = 0

    override fun initView(rootView: View, savedInstanceState: Bundle) {}
}
