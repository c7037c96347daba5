package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.hellobikeatlas.R

/** A debug tab that shows [items] of the opened page's [DebugParams] as pretty-printed JSON. */
abstract class DebugParamsFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment() {

    protected abstract fun items(params: DebugParams): List<ConfigItem>

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DebugParams>("debugParams") ?: DebugParams()
        view.findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(items(params))
    }

    companion object {
        /** A tab's arguments for [params]. */
        fun arguments(params: DebugParams?) = Bundle().apply { putParcelable("debugParams", params) }
    }
}
