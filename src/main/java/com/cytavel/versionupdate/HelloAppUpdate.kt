/*
 * A singleton front door that keeps context and settings in the shared InitDataHolder and starts
 * update checks through UpdateManager. init must run first: it stores the application context and
 * the AppUpdateConfig, prepares UpdateError and the download database, and registers activity
 * lifecycle callbacks. The setters write into appConfig, customUIConfig or defaultUpdateUIConfig
 * and return the object so calls can be chained. Because init assigns a new appConfig, values set
 * on appConfig before init are lost with the old object. reportGreyDialogStatus sends a one-off
 * behavior report through the configured Retrofit instance.
 */
package com.cytavel.versionupdate

import android.app.Application
import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.DefaultTextConfig
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.downloader.db.DBRegisterHelper
import com.cytavel.versionupdate.module.httpservice.AppUpdateNetService
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.view.activity.state.AppLifecycleCallbacks
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 应用内升级库入口类
 */
object HelloAppUpdate {
   /**
    * 初始化 AppUpdate
    */
   fun init(context: Context, config: AppUpdateConfig) {
      // The application context is stored rather than the caller's context, so the holder does not
      // keep an Activity alive.
      InitDataHolder.context = context.applicationContext
      InitDataHolder.appConfig = config
      UpdateError.init(context)
      DBRegisterHelper.register(context)
      // 注册应用生命周期监听器
      (context.applicationContext as Application).registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
   }

   /**
    * 检查升级信息
    */
   fun update() {
      // Passing null leaves the choice of checker to UpdateManager.setUpdateChecker.
      updateWithChecker(null)
   }

   /**
    * 检查升级信息
    * 此方法仅在调用处向VersionUpdate库传入
    * 检查升级行为的实现类
    */
   fun updateWithChecker(updateChecker: IUpdateChecker?) {
      // context stays null until init has run, so calling this earlier throws
      // IllegalArgumentException.
      val context = InitDataHolder.context
         ?: throw IllegalArgumentException("please init() first")
      // A new UpdateManager is built on every call, so this object keeps no manager state between
      // checks.
      UpdateManager(context)
         .setUpdateChecker(updateChecker)
         .update()
   }

   /**********************************************these 注入 custom dataset *************************************************/

   /**
    * 设置自定义文本配置
    */
   fun setDefaultTextConfig(textConfig: DefaultTextConfig): HelloAppUpdate {
      // This changes the AppUpdateConfig instance that was handed to init, so the caller's
      // reference to it sees the new value too.
      InitDataHolder.appConfig.textConfig = textConfig
      return this
   }

   /**
    * 注入监听器: 下载更新回调监听
    */
   fun setOnDownloadUpdateListener(listener: OnDownloadUpdateListener): HelloAppUpdate {
      InitDataHolder.appConfig.onDownloadUpdateListener = listener
      return this
   }


   /**
    * 注入监听器: 检查更新回调监听
    */
   fun setOnCheckUpdateListener(listener: OnCheckUpdateListener): HelloAppUpdate {
      InitDataHolder.appConfig.onCheckUpdateListener = listener
      return this
   }

   /**
    * 注入监听器: 更新错误回调监听
    */
   fun setOnUpdateFailureListener(listener: OnUpdateFailureListener): HelloAppUpdate {
      InitDataHolder.appConfig.onUpdateFailureListener = listener
      return this
   }

   /**********************************************these 注入 定制 *************************************************/

   /**
    * 设置自定义的升级提示器
    * 建议继承{@link BaseUpdatePrompter} 进行自定义
    */
   fun setCustomUpdatePrompter(updatePrompter: BaseUpdatePrompter): HelloAppUpdate {
      // The shown init does not assign customUIConfig, so values set here are not replaced by it
      // the way appConfig values are.
      InitDataHolder.customUIConfig.updatePrompter = updatePrompter
      return this
   }

   /**
    * 设置自定义的升级UI(更新弹窗)
    * 建议继承{@link BaseDialogFragment} 进行自定义
    */
   fun setCustomUpdateDialogFragment(updateDialogFragment: BaseDialogFragment): HelloAppUpdate {
      InitDataHolder.customUIConfig.updateDialogFragment = updateDialogFragment
      return this
   }

   /**
    * 设置自定义的升级UI(下载进度)
    * 建议继承{@link BaseDownloadProgressFragment} 进行自定义
    */
   fun setCustomDownloadProgressFragment(downloadProgressFragment: BaseDownloadProgressFragment): HelloAppUpdate {
      InitDataHolder.customUIConfig.downloadProgressFragment = downloadProgressFragment
      return this
   }

   /**
    * 设置默认升级UI(更新弹窗)-监听器: 生命周期监听
    *  此回调在 默认UI展现时有效
    */
   fun setDefaultUpdateUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
      InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener = listener
      return this
   }


   /**
    * 设置默认升级UI(下载进度弹窗)-监听器: 生命周期监听
    *  此回调在 默认UI展现时有效
    */
   fun setDefaultDownloadUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
      InitDataHolder.defaultUpdateUIConfig.downloadProgressLifecycleListener = listener
      return this
   }


   /**
    * 设置默认升级UI(更新弹窗)-监听器: 升级按钮监听
    *  此回调在 默认UI展现时有效
    */
   fun setDefaultUIUpdateBtnListener(listener: OnClickListener): HelloAppUpdate {
      InitDataHolder.defaultUpdateUIConfig.updateBtnListener = listener
      return this
   }

   /**
    * 设置默认升级UI(更新弹窗)-监听器: 关闭按钮监听
    *  此回调在 默认UI展现时有效
    */
   fun setDefaultUICloseBtnListener(listener: OnClickListener): HelloAppUpdate {
      InitDataHolder.defaultUpdateUIConfig.closeBtnListener = listener
      return this
   }

   /**
    * 设置默认升级UI(视图展现状态)-监听器
    *  此回调在 默认UI展现时有效
    */
   fun setDefaultUIShowStatusListener(listener: IAppUpdateShowStatusListener): HelloAppUpdate {
      InitDataHolder.defaultUpdateUIConfig.showStatusListener = listener
      return this
   }

   /**
    * 仅wifi环境下允许升级
    * @param isWifiOnly [Boolean] true：仅wifi环境下可以升级 false：任意网络环境下可以升级
    */
   fun isWifiOnly(isWifiOnly: Boolean): HelloAppUpdate {
      // This is stored only as a flag in appConfig; the network check happens wherever appConfig
      // is read.
      InitDataHolder.appConfig.isWifiOnly = isWifiOnly
      return this
   }

   /**
    * 是否支持后台运行下载任务
    */
   fun isBackgroundDownload(isBackgroundDownload: Boolean): HelloAppUpdate {
      InitDataHolder.appConfig.isBackgroundDownload = isBackgroundDownload
      return this
   }

   /**
    * 设置实际下载策略
    * @param strategy [DownloadStrategy] 下载策略
    */
   fun downLoadStrategy(strategy: DownloadStrategy): HelloAppUpdate {
      InitDataHolder.appConfig.downloadStrategy = strategy
      return this
   }

   /**
    * 设置是否在包含[activityName] 的页面内更新，否则忽略
    * @param activityName 设置更新内容弹窗指定显示的页面(若配置此参数，则配置中的activity才会触发弹窗显示)
    * @param maxCheckCanUpdateActRetryCount 最大检测是否可以更新的activity页面重试次数
    * @param retryCheckCanUpdateActInterval 检测是否可以更新的activity页面重试间隔时长
    */
   fun setCanShowUpdateAct(
      activityName: String,
      maxCheckCanUpdateActRetryCount: Int,
      retryCheckCanUpdateActInterval: Int
   ): HelloAppUpdate {
      // This adds one entry whose key and value are both the activity name, and keeps names that
      // are already in the map. For example, calls with "A" and then "B" leave both allowed. The
      // retry count and interval overwrite the previous values on each call.
      InitDataHolder.appConfig.canShowUpdateActs[activityName] = activityName
      InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
      InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
      return this
   }

   /**
    * 设置是否在包含[canShowUpgradeActs] 的页面内更新，否则忽略
    * @param canShowUpgradeActs 设置更新内容弹窗指定显示的页面(若配置此参数，则配置中的activity才会触发弹窗显示)
    * @param maxCheckCanUpdateActRetryCount 最大检测是否可以更新的activity页面重试次数
    * @param retryCheckCanUpdateActInterval 检测是否可以更新的activity页面重试间隔时长
    */
   fun setCanShowUpdateActs(
      canShowUpgradeActs: MutableMap<String, String>,
      maxCheckCanUpdateActRetryCount: Int,
      retryCheckCanUpdateActInterval: Int
   ): HelloAppUpdate {
      // This replaces the whole map with the caller's own map object. Later edits by the caller,
      // or later setCanShowUpdateAct calls, change that same map.
      InitDataHolder.appConfig.canShowUpdateActs = canShowUpgradeActs
      InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
      InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
      return this
   }

   /**
    * 设置配置参数
    * @param key Parameter key.
    * @param value Parameter value.
    */
   fun param(key: String, value: Any): HelloAppUpdate {
      // The map is created on the first single param call so that later calls add to it instead of
      // failing on null.
      if (InitDataHolder.appConfig.params == null) {
         InitDataHolder.appConfig.params = mutableMapOf()
      }
      InitDataHolder.appConfig.params!![key] = value
      return this
   }

   /**
    * 设置配置参数
    * @param params Parameters of key-value pair.
    */
   fun params(params: MutableMap<String, Any>): HelloAppUpdate {
      // This replaces any entries that param added before, and keeps the caller's map by
      // reference. A later param call therefore writes into the caller's map.
      InitDataHolder.appConfig.params = params
      return this
   }


   /**
    * 设置通知图标
    * @param appIconRsId [Int] 应用程序图标资源id
    */
   fun setNotification(appIconRsId: Int): HelloAppUpdate {
      // Only the small icon resource id is stored here; it is read from defaultUpdateUIConfig, not
      // from appConfig.
      InitDataHolder.defaultUpdateUIConfig.appSmallIconId = appIconRsId
      return this
   }


   /**
    * 根据环境的配置信息，获取网关地址
    * @param proTag [String] 生产环境标签
    * @param envTag [String] 当前环境标签
    * @return 网关地址
    */
   fun getGatewayUrl(proTag: String, envTag: String): String {
      // The comparison is exact and case-sensitive. When the tags differ, envTag and a hyphen are
      // put in front of the production host name. For example, "prod" and "test" give a host
      // starting with "test-". Equal tags give the plain production host.
      return if (proTag != envTag) "https://" + envTag + "-mobileconfig-gateway.app.example/api" else "https://mobileconfig-gateway.app.example/api"
   }

   /**
    * 获取升级弹窗行为检测器
    * @return [IUpdatePrompter] 升级弹窗行为检测器
    */
   fun getUpdatePrompter(): IUpdatePrompter? {
      // This returns null when no custom prompter has been set through setCustomUpdatePrompter.
      return InitDataHolder.customUIConfig.updatePrompter
   }

   /**
    * 上报 用户是否操作过灰度升级弹窗(和升级 无关)
    * @param accept [Boolean] true 升级时，false关闭时
    */
   fun reportGreyDialogStatus(accept: Boolean) {
      // A null test id ends the method before any request is built, so nothing is sent.
      val taskId = GraynessRecord.fetchTestId(InitDataHolder.context)
      if (null == taskId) {
         return
      }
      // true maps to 1 and false maps to 0 in the request body.
      val req = ReportUserBehaviorReq(taskId, if (accept) 1 else 0)
      // If appConfig has no Retrofit instance, the method returns quietly without reporting.
      val netService: AppUpdateNetService = InitDataHolder.appConfig.retrofit?.create(AppUpdateNetService::class.java) ?: return
      // enqueue sends the request asynchronously. Both callbacks are empty, so success and failure
      // are not passed back to the caller.
      netService.reportUserBehavior(req).enqueue(object : Callback<HiResponse<Any>> {
         override fun onFailure(call: Call<HiResponse<Any>>, t: Throwable) {}
         override fun onResponse(call: Call<HiResponse<Any>>, response: Response<HiResponse<Any>>) {}
      })
   }
}
