/*
 * Request body for user.client.init, filled at construction with app, device, network, push and
 * notification details. Device identifiers are gated: imei and androidId are empty unless
 * READ_PHONE_STATE is granted, and mac is empty unless the privacy policy was agreed. Push values
 * come from the sp_hello_bike_app preferences with defaults. deliveryChannel and deliveryTaskId
 * stay null until HuaweiReferrerHelper.fillDeliveryInfo sets them.
 */
package com.cytavel.atlas.business.splash.model.api

import android.Manifest
import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.atlas.utils.PrivacyPolicyPrefs
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.device.DeviceIdProvider
import com.cytavel.oaid.OaidProvider
import com.cytavel.useragent.UserAgentProvider
import com.cytavel.hiubt.utils.IpUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.SystemUtils
import com.yanzhenjie.permission.AndPermission

@ActionValue(value = "user.client.init")
class InitClientIdApiRequest(context: Context) : BaseRequest2() {

    var platform: Int = 1
    var identifier: String? = FontUtils.getDeviceIdentifier(context)
    var appVersion: String? = AppInfoUtils.getAppVersion(context)
    var phoneMode: String? = Build.MODEL

    //机器的名字
    var deviceName: String? = Build.DEVICE
    var osVersion: String? = Build.VERSION.RELEASE
    var sourceId: String? = AppInfoUtils.getSourceId(context)

    /**
     * Reads the guid held by the stored user record when the request is built.
     */
    var userGuid: String? = UserDbHelper.getInstance().getUserInfo().getGuid()

    var imei: String? = if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) SystemUtils.getDeviceIdCompat(context) else ""

    /**
     * A null oaid becomes an empty string, so this field is never null.
     */
    val oaId = OaidProvider.getInstance().getOaid() ?: ""
    /**
     * Uses the same phone-state permission gate as imei, not a separate one.
     */
    val androidId = if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) DeviceUtils.getAndroidID() else ""
    val ip = IpUtils.getIpAddress()
    val userAgent = UserAgentProvider.getInstance(context).getUserAgent()
    val mac = if (PrivacyPolicyPrefs.isPrivacyAgreed(context) ) DeviceIdProvider.getMacAddress(context) else ""

    /**
     * 推送品牌
     */
    var pushFirm: String? = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_firm", "")

    /**
     * 推送通道 默认取 JG
     */
    var pushChannel: String? = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_channel", "JG")

    /**
     * Falls back to an empty string when no token has been stored in the shared preferences file.
     */
    var deviceToken: String? = SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getString("key_sp_push_device_token", "")

    /**
     * Set to 1 when notifications are enabled and 0 otherwise.
     */
    val notificationState = if (NotificationUtils.isNotificationEnabled(context)) 1 else 0
    var deliveryChannel: String? = null//投放渠道
    var deliveryTaskId: String? = null//任务id

}
