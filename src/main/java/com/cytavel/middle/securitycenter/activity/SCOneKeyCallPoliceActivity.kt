/*
 * Screen for dialling an emergency number and sending an alert SMS, which also shows the current
 * address and the saved emergency contacts. init reads order and role data from the launching
 * intent, wires the click handlers, starts observing the contact LiveData and runs a first
 * reverse-geocode of the last known location. The resolved address is cached in currentAddress and
 * reused by the SMS request, so a send before geocoding succeeds carries the previous or empty
 * address. Adding a contact is a suspend call: awaitCallPoliceResult parks a Continuation that
 * onActivityResult later resumes with whether the child screen returned RESULT_OK.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.middle.securitycenter.dialog.OrderShareSafeCallDialog
import com.cytavel.middle.securitycenter.view.CallPoliceDialog
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.util.SecurityTextUtil
import com.cytavel.middle.securitycenter.util.SpanTextBuilder
import com.cytavel.middle.securitycenter.vm.CallPoliceVm
import com.cytavel.rentcar.R
import com.cytavel.security.widget.ShapeTextButton
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SCOneKeyCallPoliceActivity : BaseBackActivity() {

    companion object {
        /**
         * Matched in onActivityResult so only the emergency-contact screen's result resumes the
         * pending continuation.
         */
        private const val REQUEST_CODE_EMERGENCY = 1
    }

    // 暂存 Continuation，等待 Activity 返回时 resume
    private var pendingContinuation: Continuation<Boolean>? = null

    /**
     * Filled once in init from intent extras; orderStatus becomes -1 when its extra is absent,
     * which maps to an empty status text.
     */
    private var orderGuid: String? = null
    private var name: String? = null
    private var orderStatus: Int? = null
    private var journeyInfo: JourneyInfo? = null

    private val safeCallDialog by lazy { OrderShareSafeCallDialog() }
    private val callPoliceVm by lazy { ViewModelProviders.of(this).get(CallPoliceVm::class.java) }

    private val emergencyVm by lazy { ViewModelProviders.of(this).get(com.cytavel.middle.securitycenter.vm.EmergencyContactVm::class.java) }
    /**
     * Registered in onCreate and unregistered in onDestroy; its requestLogin result decides what
     * the contact row click does.
     */
    private val loginReceiver = com.cytavel.middle.securitycenter.receiver.SCLoginStateReceiver()

    //当前地址
    private var currentAddress = ""

    //用户类型
    private var userType: Int = 1 // 1乘客 2车主
    /**
     * Sent with both the saved call record and the SMS; replaced by the "productType" extra,
     * keeping 44 when that extra is missing.
     */
    private var productType: Int = 44

    override fun isTintStatusBar(): Boolean = true

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.activity_sc_one_key_call_police

    override fun init() {
        super.init()

        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        name = intent.getStringExtra("name")
        journeyInfo = intent.getParcelableExtra("journeyInfo") as JourneyInfo?

        // 拉取紧急联系人
        emergencyVm.fetchEmergencyContacts()

        // Confirming dials first and then sends the SMS; cancelling does nothing.
        findViewById<ShapeTextButton>(R.id.tvCallPolice).setOnClickListener {
            CallPoliceDialog(
                it.context,
                object : CallPoliceDialog.CallPoliceListener {
                    override fun onCancel() {}
                    override fun onConfirm() {
                        callPolice()
                        sendCallPoliceSms()
                    }
                }).show()
            setResult(Activity.RESULT_OK)
        }

        findViewById<TextView>(R.id.tvEmergencyContact).setOnClickListener {
            coroutine.launch {
                // Only results 2 and 3 act: 2 opens the contact editor and refetches only if it
                // came back saved, 3 refetches at once; any other value leaves the list as it is.
                when (loginReceiver.requestLogin(this@SCOneKeyCallPoliceActivity)) {
                    2 -> {
                        // 打开紧急联系人页面并等待返回结果
                        val saved = awaitCallPoliceResult()
                        if (saved) {
                            emergencyVm.fetchEmergencyContacts()
                        }
                    }

                    3 -> {
                        emergencyVm.fetchEmergencyContacts()
                    }
                }
            }
        }

        // Label is built from two string resources, the first appended with a bold span and the
        // second with a normal one.
        findViewById<TextView>(R.id.tvSafeLine).text = SpanTextBuilder()
            .append(getString(R.string.sc_call_safe_line), StyleSpan(Typeface.BOLD))
            .append(getString(R.string.sc_call_safe_line_all_day), StyleSpan(Typeface.NORMAL))
            .toString()

        findViewById<TextView>(R.id.tvSafeLine).setOnClickListener {
            safeCallDialog.show(supportFragmentManager)
        }

        // Tapping the location row geocodes again against whatever last-known location exists at
        // that moment.
        findViewById<LinearLayout>(R.id.lldw).setOnClickListener {
            getCurrentPosi()
        }

        // LiveData delivers the latest list to a newly attached observer once the activity is
        // started, so a fetch issued before this line still renders.
        observeContacts()

        getCurrentPosi()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginReceiver.registerLoginReceiver(this)
        // Registers this screen's key with the location manager; onDestroy calls the one-argument
        // overload with the same key.
        LocationManager2.getInstance().setCityKey(this, "SCOneKeyCallPoliceActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        loginReceiver.unregisterLoginReceiver(this)
        LocationManager2.getInstance().setCityKey("SCOneKeyCallPoliceActivity")
    }

    override fun onResume() {
        super.onResume()
        loginReceiver.checkLoginAndResume()
    }

    /**
     * 挂起等待 EmergencyContactActivity 返回结果
     */
    private suspend fun awaitCallPoliceResult(): Boolean {
        // 先启动 Activity
        EmergencyContactActivity.launchForResult(this, REQUEST_CODE_EMERGENCY)
        // 再等待结果
        return suspendCancellableCoroutine { continuation ->
            pendingContinuation = continuation
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_EMERGENCY) {
            // Resumes the suspended click coroutine with true only for RESULT_OK, so back or
            // cancel yields false; clearing the field afterwards stops a later result from
            // resuming the same continuation twice, which would throw.
            pendingContinuation?.resume(resultCode == RESULT_OK)
            pendingContinuation = null
        }
    }

    /**
     * Maps order status codes to text; any code outside 20 to 60, including the -1 default, gives
     * an empty string. The passenger variant below shares the labels for 50 and 60.
     */
    private fun ownerStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.sc_wait_pay)

            30 -> getString(R.string.sc_passenger_has_confirm)

            40 -> getString(R.string.sc_wait_passenger_goon)

            50 -> getString(R.string.sc_order_progress)

            60 -> getString(R.string.sc_trip_finish_page)

            else -> ""
        }
    }

    private fun passengerStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.sc_passenger_wait_pay)

            30 -> getString(R.string.sc_passenger_wait_driver)

            40 -> getString(R.string.sc_passenger_driver_arrived)

            50 -> getString(R.string.sc_order_progress)

            60 -> getString(R.string.sc_trip_finish_page)

            else -> ""
        }
    }

    /**
     * 渲染紧急联系人列表
     */
    private fun renderContacts(list: List<EmergencyContact>?) {
        // Null or empty list turns the row into a tappable add prompt; otherwise clicks are
        // disabled and non-null names are joined, e.g. names A, null, B render as "A、B".
        if (list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEmergencyContact).isClickable = true
            findViewById<TextView>(R.id.tvEmergencyContact).text = getString(R.string.sc_click_to_add)
        } else {
            findViewById<TextView>(R.id.tvEmergencyContact).isClickable = false
            findViewById<TextView>(R.id.tvEmergencyContact).text = list.mapNotNull { it.name }.joinToString("、")
        }
    }

    /** 展示当前位置 */
    private fun showCurrentPosition(currentAddress: String?) {
        findViewById<TextView>(R.id.tvCurrentPosition).text = currentAddress
    }

    /** 一键报警 */
    private fun callPolice() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, leaving the user to
            // press call; a failure such as no dialer app is printed and the call is still
            // recorded below.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The call is recorded only when an order GUID was passed in.
        orderGuid?.let { coroutine.launch { callPoliceVm.saveCallPolice(it, 1, productType) } }
    }

    /**
     * 报警短信推送
     */
    private fun sendCallPoliceSms() {
        // The stored user's phone is formatted, with a null result becoming an empty string.
        val phone = SecurityTextUtil.formatText(UserDbHelper.getInstance().user.phone) ?: ""

        var carPlate = ""
        var dataGuid = ""
        var currentStatus = ""
        var roleContent = ""

        // A userType other than 1 or 2 leaves role, plate, GUID and status empty, but the SMS is
        // still sent.
        when (userType) {
            1 -> {
                roleContent = getString(R.string.sc_passenger)
                carPlate = SecurityTextUtil.formatText("") ?: ""
                dataGuid = orderGuid ?: ""
                currentStatus = passengerStatusText(orderStatus)
            }

            2 -> {
                roleContent = getString(R.string.sc_car_owner)
                carPlate = SecurityTextUtil.formatText("") ?: ""
                dataGuid = orderGuid ?: ""
                currentStatus = ownerStatusText(orderStatus)
            }
        }

        // Coordinates are read at send time, so they can differ from the point that was geocoded
        // into currentAddress.
        val lng = LocationManager2.getInstance().lastLatLng
        callPoliceVm.sendSms(
            phone,
            currentAddress,
            "",
            carPlate,
            currentStatus,
            roleContent,
            dataGuid,
            productType,
            lng.longitude.toString(),
            lng.latitude.toString()
        )
    }

    /**
     * 高德方式逆地址编码
     */
    private fun getCurrentPosi() {
        // Paired with hideLoading after the IO work returns, on both the success and failure
        // paths.
        showLoading()
        val lng = LocationManager2.getInstance().lastLatLng
        coroutine.launch {
            // The geocode request runs on the IO dispatcher, and its result comes back on the
            // launching coroutine's context for the view updates.
            val result = withContext(Dispatchers.IO) {
                val reGeoCodeQuery = HLReGeoCodeQuery().apply {
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    reGeoQueryType = "regeo_query_type_gd"
                    point = HLLatLonPoint(lng.latitude, lng.longitude)
                    radius = 200f
                    layLonType = "autonavi"
                }
                HelloMapRouter.reGeoCode(this@SCOneKeyCallPoliceActivity, reGeoCodeQuery)
            }
            hideLoading()
            // Only errorCode 0 counts as success; a null result gives a null errorCode and takes
            // the failure branch.
            if (result?.errorInfo?.errorCode == 0) {
                //拿到地址
                val address = result?.reGeoAddress?.formatAddress
                // currentAddress changes only for a non-null address, so on failure the SMS keeps
                // the previous address; an empty address is still stored.
                address?.let { currentAddress = it }

                if (address == null || TextUtils.isEmpty(address)) {
                    showCurrentPosition(getString(R.string.sc_cannot_get_current_position))
                } else {
                    showCurrentPosition(address)
                }
            } else {
                showCurrentPosition(getString(R.string.sc_cannot_get_current_position))
            }
        }
    }

    /**
     * 观察联系人列表变化，UI 自动展示
     */
    private fun observeContacts() {
        emergencyVm.contacts.observe(this) { list ->
            renderContacts(list)
        }
    }
}
