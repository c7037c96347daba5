package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * 支付所需的配置项
 */
interface PayRemoteConfig {

    /**
     * 超时时间
     */
    val timeoutSeconds: Int

    /**
     * 是否启用h5
     */
    fun isH5Enabled(context: Context): Boolean

    /**
     * 自定义参数 - 字符串
     */
    val stringParams: Map<String, String>?

    /**
     * 查询配置
     */
    val channelQueryConfigs: Map<String, ChannelQueryConfig>?

    /**
     * 自定义扩展属性
     */
    val extras: Map<String, Any>?

    /**
     * 微信是否已安装
     */
    fun isWechatInstalled(context: Context): Boolean

    /**
     * 重试次数
     */
    val retryLimit: Int

    /**
     * 判断是否启用某一实验
     */
    fun isExperimentEnabled(context: Context, experiment: ExperimentSimple) : Boolean

    /**
     * 实验Map
     */
    fun getExperiments(context: Context) : Map<String, ExperimentSimple>?

    /**
     * 用户Id
     */
    val userId: String?

    /**
     * 版本号
     */
    val versionCode: Int
}
