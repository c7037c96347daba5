package com.cytavel.bundlelibrary.phWeb.debug

/** The debug screen's page tab: how the page was opened (link, title, top bar, progress, error page, loading art). */
class UIConfigFragment : DebugParamsFragment() {

    override fun items(params: DebugParams) = listOf(
        ConfigItem("url", params.url, "页面地址"),
        ConfigItem("title", params.title, "标题"),
        ConfigItem("showTopBar", params.showTopBar, "显示导航栏"),
        ConfigItem("showProgressView", params.showProgressView, "显示进度条"),
        ConfigItem("needDefaultErrorPage", params.needDefaultErrorPage, "默认错误页"),
        ConfigItem("loadingUrl", params.loadingUrl, "加载动画地址"),
        ConfigItem("loadingRes", params.loadingRes, "加载动画资源"))

    companion object Factory {
        fun newInstance(params: DebugParams?): UIConfigFragment {
            return UIConfigFragment().apply { arguments = DebugParamsFragment.arguments(params) }
        }
    }
}
