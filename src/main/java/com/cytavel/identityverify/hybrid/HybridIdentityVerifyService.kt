/*
 * Bridge service registered under the hybrid name identityVerify that answers calls from a web
 * page in the identity flow. Each @HybridMethod receives a JsCallProto, reads its JSON model where
 * needed, and replies through jsCallbackHandler with the proto's callbackId. getDeviceInfo and
 * openFaceAuth build JSON from DeviceInfo and FaceAuthResult, and encryptText hands text to a
 * lazily built HelloSecurityKit. sendAuthResult stores the page's verdict on
 * IdentityVerifyActivity and then finishes the activity.
 */
package com.cytavel.identityverify.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.device.DeviceGuid
import com.cytavel.identityverify.device.DeviceInfo2
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.util.VersionUtils
import com.cytavel.rentcar.R
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

  /**
   * Built on the first encryptText call from the hosting activity, which must be a BaseActivity at
   * that moment or the cast throws; later calls reuse the same instance.
   */
  private val securityKit by lazy { HelloSecurityKit(activity as BaseActivity, DeviceInfoUtils.getDeviceId(activity)) }

  @HybridMethod
  fun getDeviceInfo(jsCallProto: JsCallProto) {
    val deviceInfo = DeviceInfo()
    deviceInfo.authToken = IdentityVerify.authToken
    deviceInfo.deviceFingerprinting = DeviceFingerprint.collectFingerprint(activity, true).fingerprint
    deviceInfo.phoneBrand = DeviceInfo2.getManufacturer()
    deviceInfo.model = DeviceInfo2.getModel()
    val size = DeviceInfo2.getDisplaySize(activity)
    deviceInfo.screenWidth = size.x
    deviceInfo.screenHeight = size.y
    deviceInfo.pixelRatio = DeviceInfo2.getDensity(activity)
    deviceInfo.deviceMacAddress = DeviceInfo2.getMacIfSupported(activity)
    deviceInfo.appVersion = VersionUtils.getVersionName(activity)
    // A missing session code gives an empty phone string in the JSON rather than null.
    deviceInfo.phone = IdentityVerify.sessionCode ?: ""
    deviceInfo.userGuid = DeviceGuid.getGuid()
    jsCallbackHandler.callbackOk(JsonUtils2.toJson(deviceInfo), jsCallProto.callbackId)
  }

  @HybridMethod
  fun openFaceAuth(jsCallProto: JsCallProto) {
    val model = jsCallProto.model

    // A missing or empty model, and a request that fails to parse or has no authorization code,
    // both end in the same fail result with the parameter error text, sent through callbackFail.
    if (model.isNullOrEmpty()) {
      val faceAuthResult = FaceAuthResult()
      faceAuthResult.code = "fail"
      faceAuthResult.errMsg = activity.getString(R.string.identity_parameter_error)
      jsCallbackHandler.callbackFail(JsonUtils2.toJson(faceAuthResult), faceAuthResult.errMsg, jsCallProto.callbackId)
      return
    }
    val faceAuthRequest = JsonUtils2.fromJson(model, FaceAuthRequest::class.java)
    if (faceAuthRequest == null || faceAuthRequest.authorizationCode.isNullOrEmpty()) {
      val faceAuthResult = FaceAuthResult()
      faceAuthResult.code = "fail"
      faceAuthResult.errMsg = activity.getString(R.string.identity_parameter_error)
      jsCallbackHandler.callbackFail(JsonUtils2.toJson(faceAuthResult), faceAuthResult.errMsg, jsCallProto.callbackId)
      return
    }

    // The authorization code is the only request field used, and the reply comes later through the
    // listener.
    FaceAuthManager.startAuth(FaceAuthConfig(activity, faceAuthRequest.authorizationCode), object : AuthCallbacks.AuthListener2 {
      override fun onAuthSuccess(data: AuthSuccessData?) {
        val faceAuthResult = FaceAuthResult()
        faceAuthResult.code = "success"
        faceAuthResult.data = data?.data ?: ""
        jsCallbackHandler.callbackOk(JsonUtils2.toJson(faceAuthResult), jsCallProto.callbackId)
      }

      // A failure is sent with callbackOk, not callbackFail, so the page tells the outcomes apart
      // by the code field, success or fail; errCode is not forwarded.
      override fun onAuthFail(errCode: String?, errMsg: String?) {
        val faceAuthResult = FaceAuthResult()
        faceAuthResult.code = "fail"
        faceAuthResult.errMsg = errMsg
        jsCallbackHandler.callbackOk(JsonUtils2.toJson(faceAuthResult), jsCallProto.callbackId)
      }
    })
  }

  @HybridMethod
  fun encryptText(jsCallProto: JsCallProto) {
    val model = jsCallProto.model
    val encryptTextRequest = JsonUtils2.fromJson(model, EncryptTextRequest::class.java)

    // A null request or empty text fails with no payload, and the text!! below relies on this
    // check.
    if (encryptTextRequest == null || encryptTextRequest.text.isNullOrEmpty()) {
      jsCallbackHandler.callbackFail(jsCallProto.callbackId)
      return
    }

    securityKit.encryptText(encryptTextRequest.text!!, object : OnSecurityInfoListener {
      override fun onFail(code: Int, msg: String?) {
        jsCallbackHandler.callbackFail(jsCallProto.callbackId)
      }

      // Only the first entry of encryptList goes back, paired with kToken, and null values become
      // empty strings; e.g. kToken null and encryptList[0] "x" give
      // {"secureToken":"","encryptedText":"x"}.
      override fun onSuccess(data: SecurityInfo) {
        val encryptTextResult = HashMap<String, String>()
        encryptTextResult["secureToken"] = data.kToken ?: ""
        encryptTextResult["encryptedText"] = data.encryptList[0] ?: ""
        jsCallbackHandler.callbackOk(JsonUtils2.toJson(encryptTextResult), jsCallProto.callbackId)
      }

    })
  }

  @HybridMethod
  fun sendAuthResult(jsCallProto: JsCallProto) {
    val model = jsCallProto.model
    val result = JsonUtils2.fromJson(model, IdentityAuthResult::class.java)
    // A local copy lets the is-check below smart-cast it, which a read of the property cannot.
    val activity = activity
    if (activity is IdentityVerifyActivity) {
      activity.authResult = result
    }
    // Finish runs for any activity type, so the screen closes even when nothing was stored.
    activity.finish()
  }

}
