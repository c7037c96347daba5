package com.cytavel.bundlelibrary.phWeb.debug

/** The debug screen's performance tab: container reuse, resource optimisation, pre-request, offline package. */
class PerformanceConfigFragment : DebugParamsFragment() {

    override fun items(params: DebugParams) = listOf(
        ConfigItem("containerReuseOpen", params.containerReuseOpen, "容器复用"),
        ConfigItem("resourceOptimizeOpen", params.resourceOptimizeOpen, "资源优化"),
        ConfigItem("preRequestConfig", params.preRequestConfig, "预请求配置"),
        ConfigItem("offlineStatus", params.offlineStatus, "离线包状态"),
        ConfigItem("enableX5WebView", params.enableX5WebView, "X5内核"))

    companion object Factory {
        fun newInstance(params: DebugParams?): PerformanceConfigFragment {
            return PerformanceConfigFragment().apply { arguments = DebugParamsFragment.arguments(params) }
        }
    }
}
