/*
 * An interstitial ad view: a bound view model loads and pre-checks ad-source data, and an observer
 * hands matching data to createChildView, which keeps only creatives whose template id is
 * registered in the insert manager and hosts the result in a dialog. Slot type 13 lets the manager
 * build both view and dialog; any other slot type renders the first kept creative through
 * TemplateHolderCreator and createDialogWithSingleFrame. Show, click, dismiss and failure events
 * are relayed to an optional AdInsertEventListener. Dismissing the dialog or reporting an
 * exception calls onDestroy, which removes the observer and releases the manager.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.tryCatch
import com.cytavel.ads.template.HBDSLActivityTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.holder.TemplateHolderCreator
import com.cytavel.ads.widget.CustomIndicatorConfig
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBInsertAdManager
import com.cytavel.ads.widget.ICustomIndicatorConfig
import com.cytavel.ads.widget.insert.dialog.HBAdvertDialog

/**
 * 插屏广告视图
 **/
class HBInsertAdView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr), ICustomIndicatorConfig {

  /**
   * Holds the template registry that createChildView filters against and that setCustomTemplate
   * adds to; both dialog paths use it.
   */
  private val hbInsertManager: HBInsertAdManager = HBInsertAdManager()
  /**
   * Set once a dialog is built; while non-null the observer will not build another, and click and
   * close paths dismiss it.
   */
  internal var iDialog: Dialog? = null

  @BindViewModel
  internal lateinit var viewModel: InsertViewModel
  private var adInsertEventListener: AdInsertEventListener? = null

  private var customIndicatorConfig: CustomIndicatorConfig? = null

  /**
   * Acts only when the bean's impid equals the tag set by setAdUnitIdTag, e.g. tag "x" with impid
   * "y" is ignored.
   */
  private val observer = Observer<HBAdSourcesBean> {
    if (tag == it.impid && iDialog == null) {
      createChildView(it)
    }
  }

  init {
    // The observer is attached only if the view model is already bound when the constructor runs;
    // otherwise nothing is registered here.
    if (::viewModel.isInitialized) {
      viewModel.adsSourcesBean.observe(getLifecycleOwner(), observer)
    }
  }

  class InsertViewModel : HBAdViewModel() {
    /**
     * Passes the bean on only when it has creatives (else code 1) and its resources preload (else
     * code 5).
     */
    override suspend fun pretreatmentData(bean: HBAdSourcesBean, success: (HBAdSourcesBean) -> Unit, error: ((Int, String) -> Unit)?) {
      if (bean.creative.isNullOrEmpty()) {
        error?.invoke(1, "接口返回数据为空")
        return
      }
      if (HBInsertAdResourceLoader.preloadResource(bean)) {
        success(bean)
      } else {
        error?.invoke(5, "资源预加载失败")
      }
    }
  }

  /**
   * 创建 dialog 子布局 并展示
   */
  private fun createChildView(adSourcesBean: HBAdSourcesBean) {
    // Stored before the checks, so the base-class field holds this bean even when a check below
    // returns early.
    this.adSourcesBean = adSourcesBean
    val templateManager = hbInsertManager.templateManager
    if (templateManager.templateMap.isEmpty()) {
      onExceptionListener(3, "模版列表为空！")
      return
    }
    val creatives: List<HBAdCreativeBean>? = adSourcesBean.creative
    if (creatives.isNullOrEmpty()) {
      onExceptionListener(1, "创意列表为空！")
      return
    }

    // 只保留 templateManager 中已注册模板的创意
    val newCreatives = mutableListOf<HBAdCreativeBean>()
    creatives.forEach {
      if (templateManager.templateMap.keys.contains(it.templateId)) {
        newCreatives.add(it)
      }
    }
    // 经过过滤后 是否存在模板
    if (newCreatives.isEmpty()) {
      onExceptionListener(3, "模版不匹配！")
      return
    }

    // Later users of the bean see only the filtered creatives.
    adSourcesBean.creative = newCreatives

    // A missing ext also takes this branch, since null is not 13, and then fails with code 9 in
    // createDialogWithSingleFrame.
    if (adSourcesBean.ext?.slotType != 13) {
      // Only the first kept creative is rendered, at index 0.
      val createTemplate = newCreatives[0]
      val childFeedbackInterface = ChildViewFeedbackInterface(adSourcesBean, this)
      val childViewAdContainerHandler = ChildViewAdContainerHandler(childFeedbackInterface)

      TemplateHolderCreator(templateManager)
        .setOnTemplateLoadListener(object : ITemplate.IOnTemplateLoadListener {
          override fun onTemplateLoadFailed(code: Int, message: String?, extra: HashMap<String, String>?) {
            onExceptionListener(code, message ?: "模版数据绑定失败!")
          }

          override fun onTemplateLoadSuccess(template: ITemplate) {
            createDialogWithSingleFrame(template, adSourcesBean)
          }
        }).setOnTemplateInteractiveListener(this)
        .setAdSourceBean(adSourcesBean)
        .createTemplate(
          context = context,
          index = 0,
          any = createTemplate,
          feedbackInterface = childFeedbackInterface,
          adContainerHandler = childViewAdContainerHandler
        )
    } else {
      // ext is non-null here because slotType compared equal to 13.
      val templateView = hbInsertManager.initView(this, adSourcesBean.ext!!.slotType)
      if (templateView == null) {
        onExceptionListener(3, "模版不匹配！")
        return
      }
      // 由 hbInsertManager 创建对应的 dialog
      hbInsertManager.creativeDialog(this, templateView, adSourcesBean)?.also {
        iDialog = it
        it.setOnShowListener {
          // 展示的实现  对应 dialog 展示回调监听
          onAdExposed(true)
        }
        it.setOnDismissListener {
          // 用户关闭
          adInsertEventListener?.onCancel()
          onDestroy()
        }
        adInsertEventListener?.onAdLoaded()
        adInsertEventListener?.onAdSuccessToLoad(it)
      }
    }
  }

  /**
   * 创建 独立单体图片 的 activity dialog
   */
  private fun createDialogWithSingleFrame(createTemplate: ITemplate?, adSourcesBean: HBAdSourcesBean) {
    val areaView = createTemplate?.getView()
    val slotType = adSourcesBean.ext?.slotType
    if (areaView == null || slotType == null) {
      onExceptionListener(9, "创建View失败！")
      return
    }
    areaView.setBackgroundColor(Color.TRANSPARENT)
    // Clears any earlier children before the template view is added.
    removeAllViews()
    val imageWidth = adSourcesBean.ext?.width ?: 0
    val imageHeight = adSourcesBean.ext?.height ?: 0
    // A missing ext gives 0 for both sides and so lands here.
    if (imageWidth <= 0 || imageHeight <= 0) {
      onExceptionListener(9, "图片宽高不能为0")
      return
    }

    val displayWidthPixels = context.resources.displayMetrics.widthPixels
    // Example on a 1080 px screen with a 600 x 300 image: an HBDSLActivityTemplate gets 1080 * 600
    // / 750 = 864 wide and 864 / 2 = 432 high; any other view gets 1080 * 0.792 = 855.36, which
    // becomes 855 wide and 427 high.
    val positionParams = when (areaView) {
      is HBDSLActivityTemplate -> {
        val bannerWidth = displayWidthPixels.toDouble() * (imageWidth / 750.toDouble())
        val ratio = imageWidth / imageHeight.toFloat()
        ViewGroup.LayoutParams(bannerWidth.toInt(), (bannerWidth / ratio).toInt())
      }
      else -> {
        val bannerWidth = displayWidthPixels.toDouble() * 0.792
        val ratio = imageWidth / imageHeight.toFloat()
        ViewGroup.LayoutParams(bannerWidth.toInt(), (bannerWidth / ratio).toInt())
      }
    }
    areaView.layoutParams = positionParams
    addView(areaView)
    adInsertEventListener?.onAdLoaded()
    // The dialog is given this view and the computed width.
    val dialogSingleFrame = HBAdvertDialog.newInstance(this, positionParams.width, adUnitId)
    dialogSingleFrame.setOnShowListener {
      // 展示的实现  对应 dialog 展示回调监听
      onAdExposed(true)
    }
    dialogSingleFrame.setOnDismissListener {
      // 用户关闭
      adInsertEventListener?.onCancel()
      onDestroy()
    }
    // Assigned before the listener callback below, so dismissInsertDialog and the click handlers
    // can reach it.
    iDialog = dialogSingleFrame
    areaView.setOnClickListener(object : OnLazyClickListener {
      override fun onLazyClick(v: View) {
        // Skipped when there is no click URL and the template handles clicks itself.
        if (!hasAdClickUrl() && hasMultiClickTemplate()) {
          // 容器没有点击地址且模板自己处理点击时 不做跳转处理
          return
        }
        onAdClicked(v)
        iDialog?.dismiss()
      }
    })
    createTemplate?.setOnOnTemplateClickListener(this)

    if (adInsertEventListener != null) {
      // The cast holds because iDialog was just set to an HBAdvertDialog.
      adInsertEventListener?.onAdSuccessToLoad(iDialog as HBAdvertDialog)
    }
  }

  override fun getIndicatorConfig(): CustomIndicatorConfig? {
    return customIndicatorConfig
  }

  fun setIndicatorConfig(config: CustomIndicatorConfig) {
    customIndicatorConfig = config
  }

  /**
   * Dismissing runs the dismiss listener, which reports onCancel and tears the view down.
   */
  override fun onAdClicked(view: View, position: Int, url: Any?) {
    super.onAdClicked(view, position, url)
    // 点击时取消dialog展示
    iDialog?.dismiss()
  }

  /**
   * The listener hears the failure first, then the base class, then the view is torn down.
   */
  override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
    adInsertEventListener?.onAdFailedToLoad(errorCode, message)
    super.onExceptionListener(errorCode, message, extra)
    // 请求失败时 页面取消
    onDestroy()
  }

  override fun onTemplateInnerClick(url: String) {
    super.onTemplateInnerClick(url)
    adInsertEventListener?.onAdInnerClick(url)
    iDialog?.dismiss()
  }

  // ----------------------------------------生命周期回调------------------------------------------
  override fun onDestroy() {
    // Removing the observer stops later data from rebuilding a dialog after teardown.
    if (::viewModel.isInitialized) {
      viewModel.adsSourcesBean.removeObserver(observer)
    }
    tryCatch {
      hbInsertManager?.release()
    }
    super.onDestroy()
  }

  /**
   * This tag is what the observer compares against each bean's impid.
   */
  override fun setAdUnitIdTag(adUnitId: String?) {
    tag = adUnitId
  }

  override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
    // Does nothing if the view model has not been bound.
    if (::viewModel.isInitialized) {
      viewModel.loadAd(adUnitId, any, tactics, this)
    }
  }

  override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
    if (::viewModel.isInitialized) {
      viewModel.loadAd(adUnitId, any, tactics, this, partnerData)
    }
  }

  override fun onResume() {
    super.onResume()
    tryCatch {
      hbInsertManager?.onResume()
    }
  }

  fun setOnAdInsertEventListener(insertAdListener: AdInsertEventListener?): HBInsertAdView {
    adInsertEventListener = insertAdListener
    setOnAdClickListener(insertAdListener)
    return this
  }

  override fun onInteractiveResult(adapter: IAdsResponseAdapter) {
    super.onInteractiveResult(adapter)
    adInsertEventListener?.onAdInteractiveResult(adapter)
  }

  /**
   * Both arguments are ignored; only an open dialog is dismissed.
   */
  fun loadFail(errorCode: Int, message: String?) {
    iDialog?.dismiss()
  }

  /**
   * 上报曝光事件
   */
  fun buryBlockExposeEvent(extra: MutableMap<String, String>?) {
    buryExposeEvent(0, extra)
  }

  /**
   * 关闭插屏弹窗
   */
  fun dismissInsertDialog() {
    iDialog?.dismiss()
  }

  fun setCustomTemplate(templateId: String, template: Class<out ITemplate>): HBInsertAdView {
    // Must run before data arrives, because createChildView drops creatives whose template id is
    // not registered; returns this for chaining.
    hbInsertManager?.templateManager?.registerTemplate(templateId, template)
    return this
  }
}
