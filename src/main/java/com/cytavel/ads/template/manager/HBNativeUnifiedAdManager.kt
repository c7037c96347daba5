/*
 * Maps usage-scenario strings to ad renderer classes and creates a renderer for a scenario by
 * reflection when asked. The init block registers four renderers, and a later registration for a
 * scenario that is already mapped is logged and ignored. Each renderer class needs a public
 * constructor that takes a single Context.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.adv.HBCatLiveFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBHomeBannerAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsNewRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.IHBAdvAdsRender

class HBNativeUnifiedAdManager {

    /**
     * 注册广告的渲染器
     */
    val renderMap = HashMap<String, Class<out IHBAdvAdsRender>>()

    init {
        registerRender("", HBCatLiveFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds", HBMomentFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds_new", HBMomentFeedAdvAdsNewRenderImpl::class.java)
        registerRender("home_banner_adv_ads", HBHomeBannerAdvAdsRenderImpl::class.java)
    }

    /**
     * 根据使用场景id构造渲染器
     */
    fun getRender(context: Context, usageScenario: String): IHBAdvAdsRender? = runCatching {
        // An unknown scenario gives null through the safe calls, and reflection or constructor
        // failures are caught by runCatching and also become null.
        renderMap[usageScenario]?.getConstructor(Context::class.java)?.newInstance(context)
    }.getOrNull()

    /**
     * 注册渲染器
     *
     * @param usageScenario  使用场景
     * @param [render]  继承IHBAdvAdsRender的渲染器创建
     */
    fun registerRender(usageScenario: String, render: Class<out IHBAdvAdsRender>) {
        //判定是否实现了IHBAdvAdsRender接口
        if (!IHBAdvAdsRender::class.java.isAssignableFrom(render)) return
        // The first class registered for a scenario stays in place, and duplicates only produce a
        // log line.
        if (renderMap.containsKey(usageScenario)) {
            logd("$usageScenario 模版已经被注册！")
            return
        }
        renderMap[usageScenario] = render
    }

    /**
     * 卸载模板
     *
     * @param usageScenario 使用场景id
     */
    fun unregisterTemplate(usageScenario: String) {
        // An unknown scenario is a no-op.
        if (renderMap.containsKey(usageScenario)) {
            renderMap.remove(usageScenario)
        }
    }
}
