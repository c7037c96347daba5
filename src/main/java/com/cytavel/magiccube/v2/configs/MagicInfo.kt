/*
 * Holds one cube's configuration: a scene and sub-scene, optional helper listeners for clicks,
 * HTTP, reporting, countdowns, native calls, custom operations and the JS engine, optional
 * metadata and a fetch-retry flag. Values are collected on a Builder, either through its chainable
 * bind methods or by setting its public properties directly. build() passes the builder to the
 * private constructor, whose init block copies each value once. After that, changing the builder
 * does not affect an instance that was already built.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.preload.IMetaData

/**
 * The constructor is private, so instances can only be created through Builder.build().
 */
class MagicInfo private constructor(builder: Builder) {
    val scene: String
    val subScene: String

    /**
     * 点击监听
     */
    val clickListener: IOnCubeClickListener?

    /**
     * http请求辅助类
     */
    val httpListener: IOnCubeHttpListener?

    /**
     * 日志上报辅助类
     */
    val reportListener: IOnCubeReportListener?

    /**
     * 定时器辅助类
     */
    val countDownListener: IOnCubeCountDownListener?

    /**
     * call native 辅助类
     */
    val callNativeListener: IOnCubeCallNativeListener?

    val customerOperationHandler: IOnCubeCustomerOperationHandler?

    var jsEngineListener: IOnCubeJSEngineListener?

    val metaData: IMetaData?
    /**
     * fetch 重试
     */
    val reload: Boolean

    /**
     * Each field is copied by reference, so a built instance and its builder share the same
     * listener and metadata objects.
     */
    init {
        scene = builder.scene
        subScene = builder.subScene
        clickListener = builder.clickListener
        httpListener = builder.httpListener
        reportListener = builder.reportListener
        countDownListener = builder.countDownListener
        callNativeListener = builder.callNativeListener
        customerOperationHandler = builder.customerOperationHandler
        // jsEngineListener is the only var property, so it alone can be replaced after build.
        jsEngineListener = builder.jsEngineListener
        metaData = builder.metaData
        reload = builder.reload
    }

    /**
     * Each bind method sets one property and returns this same builder, so calls can be chained.
     * Unset listeners stay null and reload stays false.
     */
    class Builder {
        var scene = ""
        var subScene = ""

        var clickListener: IOnCubeClickListener? = null

        var httpListener: IOnCubeHttpListener? = null
        var reportListener: IOnCubeReportListener? = null
        var countDownListener: IOnCubeCountDownListener? = null
        var callNativeListener: IOnCubeCallNativeListener? = null
        var customerOperationHandler: IOnCubeCustomerOperationHandler? = null
        var jsEngineListener: IOnCubeJSEngineListener? = null
        var metaData: IMetaData? = null

        var reload: Boolean = false

        /**
         * Unlike the listener binders, this one accepts null, so passing null clears metadata that
         * was bound earlier.
         */
        fun bindMetaData(metaData: IMetaData?): Builder {
            this.metaData = metaData
            return this
        }

        fun bindCallNativeListener(listener: IOnCubeCallNativeListener): Builder {
            this.callNativeListener = listener
            return this
        }

        fun bindScene(scene: String): Builder {
            this.scene = scene
            return this
        }

        fun bindSubScene(subScene: String): Builder {
            this.subScene = subScene
            return this
        }

        fun bindClickListener(listener: IOnCubeClickListener): Builder {
            this.clickListener = listener
            return this
        }

        fun bindHttpListener(listener: IOnCubeHttpListener): Builder {
            this.httpListener = listener
            return this
        }

        fun bindReportListener(listener: IOnCubeReportListener): Builder {
            this.reportListener = listener
            return this
        }

        fun bindCountDownListener(listener: IOnCubeCountDownListener): Builder {
            this.countDownListener = listener
            return this
        }

        fun bindJsEngineListener(listener: IOnCubeJSEngineListener): Builder {
            this.jsEngineListener = listener
            return this
        }

        /**
         * 是否重试fetch
         */
        @Deprecated("已经过时，建议不要使用", ReplaceWith(expression = "bindReload(reload: Boolean)"))
        fun bindReload3(reload: Boolean): Builder {
            // this@Builder is the same object as plain this here, so this method does exactly what
            // bindReload does.
            this@Builder.reload = reload
            return this@Builder
        }

        /**
         * 是否重试fetch
         */
        fun bindReload(reload: Boolean): Builder {
            this@Builder.reload = reload
            return this@Builder
        }


        /**
         * The builder can be reused: each call returns a new MagicInfo holding the values the
         * builder has at that moment.
         */
        fun build(): MagicInfo {
            return MagicInfo(this)
        }
    }
}
