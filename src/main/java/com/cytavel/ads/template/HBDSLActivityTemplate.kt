/*
 * Shows an ad template whose layout is a remote DSL style rendered by a MagicBoxLayout, which sits
 * inside a full-size FrameLayout. bindingData turns the bean's segment into a DSLBean and checks
 * it. It then builds a SceneConfig whose listeners send navigation reports, native calls, page
 * clicks, data updates and network results to the BaseTemplate callbacks, and loads the style by
 * URL. The hasAlreadyShowSuccess flag is reset on each bind and shared by both load callbacks. The
 * layout is created once, reused on later binds and freed in release.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.DefaultAdsResponseAdapter
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.click.NavigationListener
import com.cytavel.magiccube.v2.click.PageListener
import com.cytavel.magiccube.v2.click.ClickListener
import com.cytavel.magiccube.v2.click.net.NetResponse
import com.cytavel.magiccube.v2.click.adapter.ClickAdapter
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.io.Serializable

class HBDSLActivityTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): BaseTemplate(
    context, attrs, defStyleAttr
) {

    /**
     * Its templateId is used as the sub-scene and as "template_id" in failure reports.
     */
    override var templateType: TemplateType = TemplateType("temp_activity")
    /**
     * Created on the first valid bind and kept for later ones; while it is null, bindingData
     * clears contentFl.
     */
    var magicLayout: MagicBoxLayout? = null
    var contentFl: FrameLayout = FrameLayout(context)
    /**
     * Reset on each bind and read by both load callbacks.
     */
    var hasAlreadyShowSuccess = false

    /**
     * contentFl fills this view; magicLayout is added into it only after a load succeeds.
     */
    init {
        contentFl.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(contentFl)
    }

    /**
     * Left empty, so an insert click listener passed in is ignored.
     */
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override fun bindingData(templateBean: TemplateBean?) {
        this.hasAlreadyShowSuccess = false
        // Only cleared when no layout exists yet, so a reused layout stays on screen while it
        // reloads.
        if (magicLayout == null) {
            contentFl.removeAllViews()
        }
        // Captured at bind time for onDataUpdated, while the other listeners read creativeBean
        // when they fire.
        val creativeBeanTemp = creativeBean
        // Round-trips segment through JSON to map it onto DSLBean's fields.
        val dslBean = JsonUtils.fromJson(
            JsonUtils.toJson(templateBean?.segment),
            DSLBean::class.java)
        // Needs a non-null _styleId and a non-blank styleUrl; a styleUrl of "  " fails. Removal
        // and the failure report (code 0) are posted, so they run after this method returns.
        if (dslBean == null || dslBean._styleId == null || dslBean.styleUrl.isNullOrBlank()) {
            post {
                removeCurrentItem(templateBean)
                onTemplateLoadFailed(
                    "invalid dsl style url!", 0, HashMap<String, String?>().apply {
                        this["template_id"] = templateType.templateId
                        this["style_url"] = dslBean?.styleUrl ?: ""
                    }
                )
            }
            return
        }
        // Created with match-parent params but not attached until onLoadSuccess.
        if (magicLayout == null) {
            magicLayout = MagicBoxLayout(context)
            magicLayout?.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val build = SceneConfig.SceneConfigBuilder()
            .setScene("ads").setSubScene(templateType.templateId)
            .setNavigationListener(
                object :NavigationListener.Adapter() {
                    // Returns true in both branches; the click is only exported when a
                    // creativeBean exists.
                    override fun onCubeReport(adapter: ClickAdapter): Boolean {
                        val creativeBean = creativeBean ?: return true
                        val extendParams = ExtendParams()
                        extendParams.busInfo = adapter.busInfo
                        BaseAdView.exportClickWithBusInfo(context, creativeBean, extendParams)
                        return true
                    }
                }
            )
            .setErrorListener(object : ErrorListener.NativeProListener() {
                override fun onCallNative(params: Map<String, Any>) {
                    super.onCallNative(params)
                    onDSLCallNative(params)
                }
            })
            .setPageListener(object : PageListener.Adapter() {
                // Blank URLs are consumed with no action and close URLs remove the item. Any other
                // URL gets its ad source param replaced, is opened and is reported as an inner
                // click; true is returned in every case.
                override fun onCubeClick(url: String): Boolean {
                    if (url.isBlank()) {
                        return true
                    }
                    if (AdsUtil.isDSLCloseUrl(url)) {
                        removeCurrentItem(templateBean)
                        return true
                    }
                    var loadUrl = HBReporterManager.replaceAdSourceParam(
                        context, url
                    )
                    HBMobileAds.openUrl(context, url = loadUrl)
                    onTemplateInnerClick(loadUrl)
                    return true
                }
            })
            .setExposureListener(object : ClickListener.Adapter() {
                // Stores the new data under the segment's "data" key, so the bean passed on
                // carries the latest DSL data.
                override fun onDataUpdated(data: HashMap<String, Any>) {
                    templateBean?.apply {
                        segment?.put("data", data)
                        onTemplateDataUpdated(this, creativeBeanTemp)
                    }
                }

                // Removal happens on success only when collarSuccessAction is 1. On failure it
                // happens when collarFailedAction is 1 and the error code is not -10001. The
                // response is forwarded in every case.
                override fun onResponse(adapter: NetResponse) {
                    super.onResponse(adapter)
                    if (adapter.isSuccess) {
                        val creativeBean = creativeBean
                        val collarSuccessAction = creativeBean?.ext?.collarCouponConfig?.collarSuccessAction
                        if(creativeBean != null && collarSuccessAction == 1){
                            removeCurrentItem(templateBean)
                        }
                    } else {
                        if (adapter.getError().code != -10001) {
                            val creativeBean = creativeBean
                            val collarFailedAction = creativeBean?.ext?.collarCouponConfig?.collarFailedAction
                            if(creativeBean != null && collarFailedAction == 1){
                                removeCurrentItem(templateBean)
                            }
                        }
                    }
                    val requestAdapter = DefaultAdsResponseAdapter(adapter)
                    onTemplateInteractiveResult(requestAdapter)
                }
            })
            .build()
        magicLayout?.loadByUrl(dslBean.styleUrl, dslBean.data, build, object : LoadCallback {
            override fun onLoadSuccess() {
                // On the first success of a bind the flag is false, so this is true; any later
                // success in the same bind sees true and skips the report.
                val firstSuccessOfBind = !hasAlreadyShowSuccess
                hasAlreadyShowSuccess = true
                // onLoadSuccess can fire again when a reused magicLayout reloads on a later bind.
                // The index check attaches the layout only while it is not yet a child of
                // contentFl; onTemplateLoadSuccess is reported once per bind.
                if (magicLayout != null && contentFl.indexOfChild(magicLayout) < 0) {
                    // A view that already has a parent cannot be added to another ViewGroup;
                    // Android throws IllegalStateException, so it is detached first.
                    if (magicLayout?.parent != null && magicLayout?.parent != contentFl) {
                        val v = magicLayout?.parent
                        if (v is ViewGroup) {
                            v.removeView(magicLayout)
                        }
                    }
                    contentFl.addView(magicLayout)
                }
                if (firstSuccessOfBind) {
                    onTemplateLoadSuccess()
                }
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                // Once this bind has shown a success, later failures are ignored and the item
                // stays; otherwise a posted removal and a failure with code 12 follow.
                if (!hasAlreadyShowSuccess) {
                    post {
                        removeCurrentItem(templateBean)
                        onTemplateLoadFailed(
                            "$code: $msg", 12,
                            HashMap<String, String?>().apply {
                                this["template_id"] = templateType.templateId
                                this["style_url"] = dslBean.styleUrl ?: ""
                            }
                        )
                    }
                }
            }
        }, null)
    }

    override fun getView(): View {
        return this
    }

    /**
     * The base release runs first, then the reused layout is freed.
     */
    override fun release() {
        super.release()
        magicLayout?.release()
    }

    /**
     * Only _styleId, styleUrl and data are read here.
     */
    private data class DSLBean(
        var _styleId: String? = null,
        var data: Map<String, Any>? = null,
        var defaultImg: String? = null,
        var defaultUrl: String? = null,
        var ext: Model? = null,
        var styleUrl: String? = null
    ) : Serializable
}
