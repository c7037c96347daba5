/*
 * Renders an ad segment either as a layout loaded from a style URL into a MagicBoxLayout or, when
 * that cannot be done, as a fallback image. bindingData copies the segment into a DSLBean and
 * picks a path. With no `_styleId` it shows nothing. With no `styleUrl`, or an empty data map, it
 * shows the fallback image. Otherwise it starts an asynchronous load: success swaps the layout
 * into `contentFl`, and failure switches to the fallback. `magicLayout` is shared state that is
 * reused across binds and set back to null whenever the fallback is shown.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.utils.hasText
import com.cytavel.magiccube.v2.MagicLoadListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.rentcar.R
import java.io.Serializable

/**
 * @Description: 封装的Dsl布局
 */
class HBDSLTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    /**
     * Single container for whatever is displayed; both the loaded layout and the fallback image
     * clear it before adding themselves.
     */
    lateinit var contentFl: FrameLayout
    /**
     * Non-null means a layout instance exists and is reused by the next bind; displayRevealImg
     * nulls it so a later bind builds a fresh one.
     */
    var magicLayout: MagicBoxLayout? = null
    override var templateType: TemplateType

    init {
        setBackgroundColor(Color.WHITE)
        contentFl = FrameLayout(context)
        contentFl.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(contentFl)
        // Its templateId becomes the sub-scene of the SceneConfig used for loading.
        templateType = TemplateType("temp_style")
    }

    override fun bindingData(data: TemplateBean?) {
        try {
            // When a layout is being reused, the container is left as is, so the previous content
            // stays visible until a successful load replaces it.
            if (magicLayout == null) {
                contentFl.removeAllViews()
            }
            // The JSON round-trip maps the segment's fields onto DSLBean by name, whatever type
            // the segment has.
            val dslBean =
                JsonUtils.fromJson<DSLBean>(JsonUtils.toJson(data?.segment), DSLBean::class.java)

            // Reached before any early return, so each bind that gets this far is tracked, even
            // one that ends showing nothing or the fallback.
            ParserErrors.Tracker.onBindStart()

            // Nothing is shown here, and if no layout was reused the container was already emptied
            // above; the finally block still runs.
            if (dslBean == null || dslBean._styleId == null) {
                return
            }

            // Without a style URL there is nothing to load, so the fallback image is used
            // directly.
            if (dslBean.styleUrl == null) {
                displayRevealImg(dslBean)
                return
            }

            if (magicLayout == null) {
                magicLayout = MagicBoxLayout(context)
                magicLayout!!.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            // 如果data为空，需要展示兜底
            if (dslBean.data != null && dslBean.data!!.isEmpty()) {
                // Only a non-null but empty map triggers the fallback; a null map is passed to
                // loadByUrl unchanged.
                ParserErrors.Tracker.onEmptyData()
                displayRevealImg(dslBean)
                return
            }

            // Always true at this point, because the layout was created just above if it was
            // missing.
            if (magicLayout != null) {
                // Click handler for the loaded layout: every link is opened, but only a non-empty
                // link with a creativeBean present is stored on the bean and reported as a click.
                val action: (link: String) -> Unit = { link ->
                    HBMobileAds.openUrl(context, link)
                    if (creativeBean != null && link.isNotEmpty()) {
                        creativeBean!!.link = link
                        BaseAdView.exportClick(context, creativeBean!!)
                    }
                }
                // Start time used only to log the load duration in both callbacks.
                val time = System.currentTimeMillis()
                val sceneConfig = SceneConfig.SceneConfigBuilder().setScene("ads")
                    .setSubScene(templateType.templateId).build()
                magicLayout!!.loadByUrl(
                    dslBean.styleUrl,
                    dslBean.data,
                    sceneConfig,
                    object : MagicLoadListener {
                        override fun onLoadSuccess() {

                            // If a fallback has been shown since this load started, magicLayout is
                            // null and the result is not attached.
                            if (magicLayout == null) return
                            (magicLayout?.parent as? ViewGroup)?.removeView(magicLayout)

                            // The layout is detached from its previous parent above, because
                            // Android refuses to add a view that still has one.
                            contentFl.removeAllViews()
                            contentFl.addView(magicLayout)

                            logd("dsl Load success: >> duration: ${(System.currentTimeMillis() - time)}")
                        }

                        // Going through displayRevealImg also nulls magicLayout, so the next bind
                        // builds a new layout.
                        override fun onLoadFailed(errorCode: Int, errorMsg: String?) {
                            // 加载失败，展示兜底图片
                            displayRevealImg(dslBean)
                            logd("dsl Load failed [$errorCode, $errorMsg] >> duration:${(System.currentTimeMillis() - time)}")
                        }
                    },
                    action,
                )
            }
        } finally {
            // Runs on every exit, including early returns and exceptions. On the loading path it
            // fires before the asynchronous result arrives.
            onTemplateLoadSuccess()
        }
    }

    /**
     * Shows `defaultImg` as the fallback image. If `defaultImg` is null, the image view is
     * discarded and the container keeps its current content.
     */
    private fun displayRevealImg(uiData: DSLBean) {
        // 展示兜底的图片
        magicLayout = null
        val imageView = RatioImageView(context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.layoutParams = layoutParams

        if (uiData.defaultImg != null) {
            ImageLoader
                .loadWithCallbacks(
                    ImageRequest.Builder2(
                        uiData.defaultImg!!, imageStrategy =
                        ImageStrategy.Builder()
                            .setPlaceholder(R.drawable.hb_ad_icon_image_default)
                            .setErrorRes(R.drawable.hb_ad_icon_image_default).build()
                    ).build(),
                    imageView,
                    failedCallback = {},
                    successCallback = {}
                )

            // The image is clickable only when `defaultUrl` has text; otherwise it is
            // display-only.
            if (uiData.defaultUrl.hasText()) {
                imageView.setOnClickListener {
                    HBMobileAds.openUrl(context, uiData.defaultUrl)
                }
            }

            contentFl.removeAllViews()
            // The fallback image becomes the only child, at index 0.
            contentFl.addView(imageView, 0)
        }
    }

    /**
     * When the fallback is showing, magicLayout is null, so only the base release runs.
     */
    override fun release() {
        super.release()
        magicLayout?.release()
    }

    /**
     * Target of the JSON copy in bindingData; property names must match the segment's keys for the
     * values to be filled in.
     */
    private data class DSLBean(
        var _styleId: String? = null,
        var data: Map<String, Any>? = null, // magic数据源
        var defaultImg: String? = null, // 兜底图片
        var defaultUrl: String? = null, // 兜底点击地址
        var ext: Model? = null, // 保存其他数据
        var styleUrl: String? = null // 样式加载地址
    ) : Serializable

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

}
