/*
 * Maps platform names, as produced by ChannelNameResolver, to the prompt shown when the app is
 * missing. The class is open so that both checkers inherit getInstallTip.
 */
package com.cytavel.allpay.agentpay.prepay

/**
 * 平台类型到"未安装APP时的提示文案"映射
 */
open class PlatformInstallMessages {

    private val messages = mutableMapOf<String, String>().apply {
        put("ALIPAY", "未安装支付宝APP，请下载后重试")
        put("CCB_PAY", "未安装中国建设银行APP，请下载后重试")
        put("CMB_PAY", "未安装招商银行APP，请下载后重试")
        put("BOC_PAY", "未安装中国银行APP，请下载后重试")
        put("ABC_PAY", "您未安装农行掌上银行APP，请下载后重试")
        put("CUQP_PAY", "您未安装云闪付APP，请下载后重试")
        put("DY_PAY", "请安装抖音最新版本后重试")
        put("WECHAT", "您的手机未安装微信,请安装后继续支付！")
        put("WX_LKL", "您的手机未安装微信,请安装后继续支付！")
    }

    /**
     * 获取安装提示文案
     */
    fun getInstallTip(platform: String): String {
        val message = messages[platform]
        // An unknown platform such as "UNKNOWN", or an empty entry, falls back to the generic
        // retry text.
        return if (message.isNullOrEmpty()) "请安装最新版本后重试" else message
    }
}
