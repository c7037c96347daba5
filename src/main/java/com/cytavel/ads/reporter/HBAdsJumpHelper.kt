/*
 * Turns a clicked ad creative into a navigation action chosen by its ext linkType: open an
 * installed app or the app market, launch a deep link with fallbacks, open a mini program through
 * the configured router, or open the creative link as a web page. Only gotoJump is callable from
 * outside, and it turns any thrown error into code 101. Other codes are 0 for success, 102 for
 * missing parameters or router, 103 when every deep-link fallback failed, and 104 when the mini
 * program host package is absent.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.content.Intent

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBJumpConfig
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.ClickUtils

internal class HBAdsJumpHelper {


  /**
   * 跳转到AppStore：本地已安装的包直接打开，否则打开应用市场
   */
  private fun jumpAppStore(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
    val pkgName = jumpConfig?.androidPkgName
    if (pkgName.isNullOrBlank()) {
      return HBJumpResult(code = 102, message = "跳转应用市场失败，androidPkgName 为空")
    }

    // If a launch intent for the package starts, the installed app opens; otherwise the market is
    // opened, and an exception there yields code 101 instead of propagating.
    return if (ClickUtils.queryIntentAndStartByPkg(context, pkgName)) {
      HBJumpResult.successResult()
    } else {
      try {
        OpenMarketHelper.open(context, pkgName, jumpConfig)
        HBJumpResult.successResult()
      } catch (e: Throwable) {
        HBJumpResult(code = 101, message = "appStore 打开出现异常 $e")
      }
    }
  }

  /**
   * 首先尝试互动跳转 如果跳转有问题，再尝试跳应用市场，最后尝试打开link
   */
  private fun jumpDeepLink(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
    val deepLink = jumpConfig?.wakePortLink
    val pkgName = jumpConfig?.androidPkgName
    val link = jumpConfig?.link
    if (deepLink.isNullOrBlank() && pkgName.isNullOrBlank() && link.isNullOrBlank()) {
      return HBJumpResult(code = 102, message = "deeplink 跳转失败! wakePortLink & androidPkgName & link 都是空")
    }

    if (!deepLink.isNullOrBlank()) {
      // The parsed intent must be browsable, has its component and selector cleared, and has all
      // URI-permission grant flags masked off, so the link cannot name a specific component or
      // carry URI grants; a malformed URI throws here and gotoJump reports code 101.
      val intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME)
      intent.addCategory(Intent.CATEGORY_BROWSABLE)
      intent.component = null
      intent.selector = null
      intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
              Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
              Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
      if (!pkgName.isNullOrBlank()) {
        //尝试设置包名
        intent.`package` = pkgName
      }
      if (ClickUtils.queryIntentAndStart(context, intent)) {
        return HBJumpResult.successResult()
      }
    }

    // Fallback order after a missing or failed deep link is app store, then web link; e.g. blank
    // wakePortLink, blank package and non-blank link goes straight to openUrl.
    if (!pkgName.isNullOrBlank()) {
      //尝试拉起应用市场
      val result = jumpAppStore(context, creativeBean, jumpConfig)
      if (result.hasSuccess()) {
        return result
      }
    }

    if (!link.isNullOrBlank()) {
      //尝试用H5页面打开
      HBReporterManager.openUrl(context, creativeBean, link)
      return HBJumpResult.successResult()
    }

    //三个尝试都失败的情况下，返回拉起失败
    return HBJumpResult(code = 103, message = "deeplink 唤起失败!  [deepLink: $deepLink link: $link pkg: $pkgName]")
  }

  /**
   * 跳转到小程序
   */
  private fun jumpMiniProgram(context: Context, creativeBean: HBAdCreativeBean, jumpConfig: HBJumpConfig?): HBJumpResult {
    val path = jumpConfig?.path ?: ""
    val userName = jumpConfig?.userName
    if (userName.isNullOrBlank()) {
      return HBJumpResult(code = 102, message = "跳转小程序参数校验失败! [$userName $path]")
    }

    val router = AdsUtil.adsConfig.getAdRouterHandler()
    if (router == null) {
      return HBJumpResult(code = 102, message = "小程序路由跳转处理器没有初始化! ")
    }
    router.openMiniProgram(context, userName, path, 0)
    // Success is decided by whether package com.tencent.mm is installed, checked after the router
    // call, not by any outcome from the router.
    val hasInstalled = ClickUtils.hasApkInstalled(context, "com.tencent.mm")
    return if (hasInstalled) {
      HBJumpResult.successResult()
    } else {
      HBJumpResult(code = 104, message = "跳转微信小程序失败，设备没有安装微信!")
    }
  }

  fun gotoJump(context: Context, creativeBean: HBAdCreativeBean): HBJumpResult {
    val linkType = creativeBean.ext?.linkType
    val jumpConfig = creativeBean.ext?.jumpConfig
    return try {
      when (linkType) {
        //打开应用市场
        "appStore" -> jumpAppStore(context, creativeBean, jumpConfig)
        //唤起APP
        "deeplink" -> jumpDeepLink(
                context, creativeBean,
                jumpConfig
        )
        //打开小程序
        "applet" -> jumpMiniProgram(context, creativeBean, jumpConfig)
        //默认直接打开对应的Link 链接
        else -> {
          // A null or unknown linkType, including a null ext, falls back to opening the creative's
          // top-level link.
          HBReporterManager.openUrl(context, creativeBean, creativeBean.link)
          HBJumpResult.successResult()
        }
      }
    } catch (e: Throwable) {
      HBJumpResult(101, "跳转异常, $e")
    }
  }


}
