package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.hellobikeatlas.R

/** The debug screen's tracking tab: when the page was asked for, entered the container and loaded, and the times between. */
class TrackFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DebugParams>("debugParams") ?: DebugParams()
        val configs = ArrayList<ConfigItem>()
        configs.add(ConfigItem("loadStartTimes", params.loadStartTimes, "URL加载开始时间"))
        configs.add(ConfigItem("inWebViewTimes", params.inWebViewTimes, "进入组件时间"))
        configs.add(ConfigItem("loadSuccessTimes", params.loadSuccessTimes, "加载成功时间"))
        configs.add(ConfigItem("initDuration", params.inWebViewTimes - params.loadStartTimes, "初始化耗时"))
        configs.add(ConfigItem("loadDuration", params.loadSuccessTimes - params.loadStartTimes, "加载耗时"))
        view.findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configs)
    }

    companion object Factory {
        fun newInstance(params: DebugParams?): TrackFragment {
            return TrackFragment().apply {
                arguments = Bundle().apply { putParcelable("debugParams", params) }
            }
        }
    }
}
