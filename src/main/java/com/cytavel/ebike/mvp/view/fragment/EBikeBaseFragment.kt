/*
 * Abstract fragment for EBikeView screens with content view id 0, an empty initView, and isLogin
 * fixed to false whatever token is stored.
 */
package com.cytavel.ebike.mvp.view.fragment

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ebike.mvp.EBikeView

abstract class EBikeBaseFragment: BaseFragment(), EBikeView {
    override fun getContentViewId(): Int = 0

    override fun initView(rootView: View, savedInstanceState: Bundle) { }

    override fun isLogin(): Boolean = false

}
