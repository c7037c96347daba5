/*
 * Holds the context, factories, listeners and other settings a cube setup needs, assembled through
 * a Builder. Each builder setter stores its argument and returns the builder so calls chain.
 * build() hands the builder to the private constructor, which copies every field once. The config
 * keeps references to the same maps and objects, so changes made to a passed map afterwards are
 * visible through the config. Nothing is validated, so any field may be null.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCardClickListener
import com.cytavel.magiccube.v2.click.IOnCardHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.click.NativeCallHandler
import com.cytavel.magiccube.v2.customer.IWKLocalComponentFactory
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

/**
 * Instances come from Builder.build(). Values are read from the builder at that moment, so later
 * builder changes do not reach an instance already built.
 */
class MagicConfig private constructor(builder: Builder) {
    var context: Context? = builder.context
    var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? =
        builder.templateFactories
    var session: SessionResult? = builder.session
    var cardClickListener: IOnCardClickListener? = builder.cardClickListener
    var cardHttpListener: IOnCardHttpListener? = builder.cardHttpListener
    /**
     * Unlike the other properties, this one is read-only after construction; the rest can be
     * reassigned on the config itself.
     */
    val countDownListener: IOnCubeCountDownListener? = builder.countDownListener
    var reportListener: IOnCubeReportListener? = builder.reportListener
    var coroutineSupport: CoroutineSupport? = builder.coroutineSupport
    var magicInfo: MagicInfo? = builder.magicInfo
    var loading: ILoading? = builder.loading
    var appId: String? = builder.appId
    var channel: String? = builder.channel
    var extras: Map<String, Any>? = builder.extras
    var componentFactories: Map<String, IWKLocalComponentFactory<View>>? =
        builder.componentFactories
    var nativeCallHandler: NativeCallHandler? = builder.nativeCallHandler


    /**
     * Fields are public vars, so they can be set directly as well as through the chainable
     * methods. build() may be called repeatedly, and each result shares the same referenced
     * objects.
     */
    class Builder {
        var context: Context? = null
        var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = null
        var session: SessionResult? = null
        var cardClickListener: IOnCardClickListener? = null
        var cardHttpListener: IOnCardHttpListener? = null
        var countDownListener: IOnCubeCountDownListener? = null
        var reportListener: IOnCubeReportListener? = null
        var coroutineSupport: CoroutineSupport? = null
        var magicInfo: MagicInfo? = null
        var loading: ILoading? = null
        var appId: String? = null
        var channel: String? = null
        var extras: Map<String, Any>? = null
        var componentFactories: Map<String, IWKLocalComponentFactory<View>>? = null
        var nativeCallHandler: NativeCallHandler? = null

        /**
         * This and several other setters take non-null arguments and so cannot clear a field;
         * setters with nullable parameters, such as withCoroutineSupport, can reset one to null.
         */
        fun withContext(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * The map reference is stored, not copied, so the config sees later puts into it.
         */
        fun withTemplateFactories(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>): Builder {
            this.templateFactories = templateFactory
            return this
        }

        fun withCoroutineSupport(coroutineSupport: CoroutineSupport?): Builder {
            this.coroutineSupport = coroutineSupport
            return this
        }

        fun withLoading(loading: ILoading): Builder {
            this.loading = loading
            return this
        }



        fun withCardClickListener(listener: IOnCardClickListener): Builder {
            this.cardClickListener = listener
            return this
        }

        fun withCardHttpListener(listener: IOnCardHttpListener): Builder {
            this.cardHttpListener = listener
            return this
        }
        fun withCountDownListener(countDownListener: IOnCubeCountDownListener?): Builder {
            this.countDownListener = countDownListener
            return this
        }
        fun withReportListener(reportListener: IOnCubeReportListener?): Builder {
            this.reportListener = reportListener
            return this
        }

        fun withMagicInfo(magicInfo: MagicInfo?): Builder {
            this.magicInfo = magicInfo
            return this
        }

        fun withSession(session: SessionResult): Builder {
            this.session = session
            return this
        }

        fun withChannel(channel: String?): Builder {
            this.channel = channel
            return this
        }

        fun withAppId(appId: String?): Builder {
            this.appId = appId
            return this
        }

        fun withExtras(extras: Map<String, Any>?): Builder {
            this.extras = extras
            return this
        }

        /**
         * Stored as given; a later call replaces the whole map rather than merging into it.
         */
        fun withComponentFactories(factory: Map<String, IWKLocalComponentFactory<View>>): Builder {
            this.componentFactories = factory
            return this
        }

        /** The card's native calls (window.callNative, a click's callNative protocol). */
        fun nativeCallHandler(handler: NativeCallHandler?): Builder {
            this.nativeCallHandler = handler
            return this
        }


        /**
         * Performs no checks, so it builds even when every field is null.
         */
        fun build(): MagicConfig {
            return MagicConfig(this)
        }
    }
}
