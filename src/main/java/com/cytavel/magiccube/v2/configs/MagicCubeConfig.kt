/*
 * Bundles the listeners, factories and scene values for one caller into a read-only object made
 * with a fluent builder. Each setter stores a value on MagicCubeConfigBuilder and returns the
 * builder for chaining. build() hands the builder to the private constructor, which reads every
 * field once into a val. Nothing is validated or defaulted, so any value never set stays null.
 * References are stored as given, so maps and listeners are shared with the caller rather than
 * copied.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.magiccube.v2.bridge.ComponentFactory
import com.cytavel.magiccube.v2.click.ActionListener
import com.cytavel.magiccube.v2.click.CardClickListener
import com.cytavel.magiccube.v2.click.JumpListener
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.click.NavigationListener
import com.cytavel.magiccube.v2.reports.session.SessionReporter
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

/**
 * Only the builder can create this class. The values are snapshots of the builder's fields at
 * build time, so later setter calls on the same builder don't change a config that was already
 * built.
 */
class MagicCubeConfig private constructor(builder: MagicCubeConfigBuilder) {
    private val context: Context? = builder.context
    val templateFactory = builder.templateFactory
    val session = builder.session
    val cardClickListener = builder.cardClickListener
    val jumpListener = builder.jumpListener
    val navigationListener = builder.navigationListener
    val interceptor = builder.interceptor
    val dialogProvider = builder.dialogProvider
    val sceneConfig = builder.sceneConfig
    val loading = builder.loading
    val scene = builder.scene
    val subScene = builder.subScene
    private val extraParams = builder.extraParams
    /**
     * The cast only checks at runtime that the value is a Map, because of type erasure. So a
     * non-null builder map is always kept, its factories are not checked to produce plain View,
     * and null stays null.
     */
    @Suppress("UNCHECKED_CAST")
    val viewFactories = builder.viewFactories as? Map<String, ComponentFactory<View>>




    /**
     * Every property has a private setter, so values can only come in through the set methods
     * below, each of which returns this for chaining.
     */
    class MagicCubeConfigBuilder {
        var context: Context? = null
            private set
        // The caller's ConcurrentHashMap instance is kept as is, so entries the caller adds later
        // are also visible through the built config.
        var templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? =
            null
            private set
        // Accepts factories for any View subtype; the cast in MagicCubeConfig narrows it to View.
        var viewFactories: Map<String, ComponentFactory<out View>>? = null
            private set
        var session: SessionReporter? = null
            private set
        var interceptor: ActionListener? = null
            private set
        var dialogProvider: JobCoroutineScope? = null // 弹窗容器提供者
            private set
        var cardClickListener: CardClickListener? = null
            private set
        var jumpListener: JumpListener? = null
            private set
        var navigationListener: NavigationListener? = null
            private set
        var sceneConfig: SceneConfig? = null // 场景配置
            private set
        var loading: LoadingHandler? = null // loading 容器
            private set

        var scene: String? = null
            private set
        var subScene: String? = null
            private set
        var extraParams: Map<String, Any>? = null
            private set

        fun setContext(context: Context) : MagicCubeConfigBuilder
        {
            this.context = context
            return this
        }


        // Unlike setLoading or setCardClickListener, this setter and several others accept null,
        // which lets a caller clear a value set earlier on the same builder.
        fun setDialogProvider(dialogProvider: JobCoroutineScope?) : MagicCubeConfigBuilder
        {
            this.dialogProvider = dialogProvider
            return this
        }

        fun setLoading(loading: LoadingHandler) : MagicCubeConfigBuilder
        {
            this.loading = loading
            return this
        }



        fun setCardClickListener(listener: CardClickListener) : MagicCubeConfigBuilder
        {
            this.cardClickListener = listener
            return this
        }


        fun setJumpListener(listener: JumpListener) : MagicCubeConfigBuilder
        {
            this.jumpListener = listener
            return this
        }


        fun setInterceptor(interceptor: ActionListener?) : MagicCubeConfigBuilder
        {
            this.interceptor = interceptor
            return this
        }

        fun setNavigationListener(navigationListener: NavigationListener?) : MagicCubeConfigBuilder
        {
            this.navigationListener = navigationListener
            return this
        }

        fun setSceneConfig(sceneConfig: SceneConfig?) : MagicCubeConfigBuilder
        {
            this.sceneConfig = sceneConfig
            return this
        }




        fun setSession(session: SessionReporter): MagicCubeConfigBuilder
        {
            this.session = session
            return this
        }

        fun setScene(scene: String?): MagicCubeConfigBuilder
        {
            this.scene = scene
            return this
        }


        fun setExtraParams(extraParams: Map<String, Any>?): MagicCubeConfigBuilder
        {
            this.extraParams = extraParams
            return this
        }

        fun setTemplateFactory(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>): MagicCubeConfigBuilder
        {
            this.templateFactory = templateFactory
            return this
        }

        fun setSubScene(subScene: String?): MagicCubeConfigBuilder
        {
            this.subScene = subScene
            return this
        }

        fun setViewFactories(factory: Map<String, ComponentFactory<out View>>): MagicCubeConfigBuilder {
            this.viewFactories = factory
            return this
        }

        // Can be called more than once; each call gives a new config that shares the same stored
        // references.
        fun build() : MagicCubeConfig
        {
            return MagicCubeConfig(this@MagicCubeConfigBuilder)
        }

    }

}
