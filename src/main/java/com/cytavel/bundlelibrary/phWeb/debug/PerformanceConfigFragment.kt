package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.hellobikeatlas.R

/** The debug screen's performance tab: container reuse, resource optimisation, pre-request, offline package. */
class PerformanceConfigFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DebugParams>("debugParams") ?: DebugParams()
        val configs = ArrayList<ConfigItem>()
        configs.add(ConfigItem("containerReuseOpen", params.containerReuseOpen, "容器复用"))
        configs.add(ConfigItem("resourceOptimizeOpen", params.resourceOptimizeOpen, "资源优化"))
        configs.add(ConfigItem("preRequestConfig", params.preRequestConfig, "预请求配置"))
        configs.add(ConfigItem("offlineStatus", params.offlineStatus, "离线包状态"))
        configs.add(ConfigItem("enableX5WebView", params.enableX5WebView, "X5内核"))
        view.findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configs)
    }

    companion object Factory {
        fun newInstance(params: DebugParams?): PerformanceConfigFragment {
            return PerformanceConfigFragment().apply {
                arguments = Bundle().apply { putParcelable("debugParams", params) }
            }
        }
    }
}
