package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cytavel.hellobikeatlas.R

/** The debug screen's page tab: how the page was opened (link, title, top bar, progress, error page, loading art). */
class UIConfigFragment : com.cytavel.bundlelibrary.business.fragments.BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.h5offline_debug_config_activity
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = arguments?.getParcelable<DebugParams>("debugParams") ?: DebugParams()
        val configs = ArrayList<ConfigItem>()
        configs.add(ConfigItem("url", params.url, "页面地址"))
        configs.add(ConfigItem("title", params.title, "标题"))
        configs.add(ConfigItem("showTopBar", params.showTopBar, "显示导航栏"))
        configs.add(ConfigItem("showProgressView", params.showProgressView, "显示进度条"))
        configs.add(ConfigItem("needDefaultErrorPage", params.needDefaultErrorPage, "默认错误页"))
        configs.add(ConfigItem("loadingUrl", params.loadingUrl, "加载动画地址"))
        configs.add(ConfigItem("loadingRes", params.loadingRes, "加载动画资源"))
        view.findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configs)
    }

    companion object Factory {
        fun newInstance(params: DebugParams?): UIConfigFragment {
            return UIConfigFragment().apply {
                arguments = Bundle().apply { putParcelable("debugParams", params) }
            }
        }
    }
}
