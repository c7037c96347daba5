package com.cytavel.identityverify.model

/**
 * The device as the verification page asks for it (getDeviceInfo).
 */
class DeviceInfo {
  var authToken: String? = null
  var deviceFingerprinting: String? = null
  var phoneBrand: String? = null
  var model: String? = null
  var screenWidth: Int = 0
  var screenHeight: Int = 0
  var pixelRatio: Float = 0f
  var deviceMacAddress: String? = null
  var appVersion: String? = null
  var phone: String? = null
  var userGuid: String? = null
}
