package com.cytavel.bifrost.fallback

/**
 * <b>文件描述：</b><br>
 *    mPaaS H5 兜底单条规则数据类。
 */
data class H5FallbackRule(
    /** mPaaS app id；与 {@link #name} 至少填一个 */
    val appId: String?,
    /** mPaaS 路由 name；与 {@link #appId} 至少填一个 */
    val name: String?,
    /** 完整 H5 基地址，须以 http(s) 开头 */
    val h5Base: String,
    /** 可选的 H5 默认页面路径 */
    val defaultPage: String?,
    /** 附加需要剔除的 mPaaS 参数 key 列表 */
    val stripKeys: List<String>,
    /** mPaaS key -> H5 key 重命名规则 */
    val renameKeys: Map<String, String>,
    /** 追加到 H5 URL 的静态参数 */
    val extraParams: Map<String, String>,
    val enabled: Boolean,
    val platforms: List<String>,
    val ruleId: String,
    /** 为 true 时预埋点直接兜底 */
    val forceFallback: Boolean,
    /** ab 实验分组 key："实验 id,对照版本 id"，用户分到对照之外的版本时规则生效 */
    val abTestKey: String?
) {

    /**
     * <b>功能描述：</b><br>
     *    校验规则是否合法（h5Base 非空、host 在白名单内、appId / name 至少一个非空）。
     *
     * @return 非法返回具体原因字符串；合法返回 null。
     */
    fun invalidReason(): String? {
        if (h5Base.isEmpty()) return "h5Base is empty"
        if (!h5Base.startsWith("http://") && !h5Base.startsWith("https://")) {
            return "h5Base is not http(s): $h5Base"
        }
        // The host whitelist is compiled in, so config alone cannot point a rule at another
        // domain.
        if (!isHostAllowed(h5Base)) {
            return "h5Base host not allowed: ${hostOf(h5Base)}" +
                "（允许的后缀：${ALLOWED_HOST_SUFFIX.joinToString("/")}；" +
                "需要新增业务域名要改 H5FallbackRule.ALLOWED_HOST_SUFFIX 并发版，配置改不了）"
        }
        if (appId.isNullOrEmpty() && name.isNullOrEmpty()) return "appId and name are both empty"
        return null
    }

    fun isValid(): Boolean = invalidReason() == null

    companion object {
        /**
         * 允许的 h5Base host 后缀白名单。
         */
        internal val ALLOWED_HOST_SUFFIX = listOf("ridehub.example", "ridehub-cn.example")

        /**
         * 提取 URL 的 host（不含 scheme/path/userinfo/port）。空串表示非法 URL。
         */
        internal fun hostOf(url: String): String {
            // Input without "://" gives an empty host, which isHostAllowed rejects.
            val noScheme = url.substringAfter("://", "")
            if (noScheme.isEmpty()) return ""
            return noScheme
                .substringBefore('/')
                .substringBefore('?')
                .substringBefore('#')
                .substringAfter('@')
                .substringBefore(':')
                .toLowerCase()
        }

        internal fun isHostAllowed(url: String): Boolean {
            val host = hostOf(url)
            if (host.isEmpty()) return false
            // Needs an exact match or a dot before the suffix, so m.ridehub.example passes and
            // xridehub.example fails.
            return ALLOWED_HOST_SUFFIX.any { suffix ->
                host == suffix || host.endsWith(".$suffix")
            }
        }
    }
}
