/*
 * Describes the request sent under the action name get.ab.result. It extends BaseAction with
 * experiment, user key, signing and argument fields, and abPlatform defaults to android.
 */
package com.cytavel.middlemoped.absdk

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("get.ab.result")
class Request(

    /**
     * 应用ID, 即key
     * */
    val appId: String? = null,

    /**
     * 用户对应的实验，多个实验使用逗号分隔
     * */
    val experimentId: String? = null,

    /**
     * AB用户标识， 保证数据一致, 如: mainKey=userId  mainValue=123456 abKey=2121212
     * */
    val key: String? = null,

    /**
     * 版本ID
     * */
    val defaultVersionId: String? = null,
    /**
     * 客户端时间戳
     * */
    val timestamp: Long? = null,
    /**
     * 签名参数
     * */
    val sign: String? = null,
    /**
     * 客户端附加参数
     * */
    val args: Map<String, Any>? = null,
    /**
     * 实时参数扩展
     * */
    val metricsInfo: Map<String, Any>? = null,

    /**
     * 版本信息 避免配多个版本同一个(小写)
     * */
    var abVersion: String? = null,

    /**
     * 平台
     */
    val abPlatform: String = "android"
) : BaseAction() {
    override fun setVersion(version: String?) {
        super.setVersion(version)
        // Copies the version given to the base class into abVersion, so the request also carries
        // it in its own field. Each later setVersion call overwrites it.
        abVersion = version
    }

}
