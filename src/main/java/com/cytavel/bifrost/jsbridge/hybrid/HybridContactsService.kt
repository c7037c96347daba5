/*
 * Lets web pages check contacts permission, pick one phone contact, and open this app's system
 * settings page, answering each request through jsCallbackHandler. selectContact first makes sure
 * READ_CONTACTS is granted (AndPermission), then starts the system picker. It saves the request's
 * callbackId in pendingCallbackId until onActivityResult receives the picked URI. handlePickResult
 * reads the number and display name from that URI, or from the Phone table if the direct read
 * fails. A denied permission or an unparsed pick is reported through callbackOk with a status
 * field, not through callbackFail.
 */
package com.cytavel.bifrost.jsbridge.hybrid

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.android.component.logger.core.HbLogger
import com.yanzhenjie.permission.AndPermission
import org.json.JSONObject

@HybridService(name = "contacts")
class HybridContactsService : BaseHybridService() {

    companion object {
        /**
         * Status strings go to JS in the "status" field; the request code only ties
         * onActivityResult back to startContactPick.
         */
        private const val REQUEST_CODE_PICK_CONTACT = 10001
        private const val STATUS_NOT_DETERMINED = "1"
        private const val STATUS_AUTHORIZED = "2"
        private const val STATUS_DENIED = "3"
        private const val STATUS_RESTRICTED = "5"
        private const val STATUS_UNKNOWN = "0"
    }

    /**
     * Holds one callbackId between launching the picker and its result; a new pick replaces any
     * earlier one.
     */
    private var pendingCallbackId: String? = null

    @HybridMethod
    fun getContactsPermissionStatus(jsCallProto: JsCallProto) {
        HbLogger.log("HybridContactsService", "getContactsPermissionStatus called")
        try {
            // Reports only authorized or not-determined; a lack of permission is never split into
            // denied versus not-yet-asked here.
            val status = checkContactPermissionStatusCode()
            val json = JSONObject()
            json.put("status", status)
            jsCallbackHandler.callbackOk(json, jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    private fun checkContactPermissionStatusCode(): String {
        return if (AndPermission.hasPermissions(activity, Manifest.permission.READ_CONTACTS)) {
            STATUS_AUTHORIZED
        } else {
            STATUS_NOT_DETERMINED
        }
    }

    @HybridMethod
    fun selectContact(jsCallProto: JsCallProto) {
        requestPermissionAndPickContact(jsCallProto)
    }

    private fun requestPermissionAndPickContact(jsCallProto: JsCallProto) {
        setHybridService()
        // A null callbackId becomes an empty string, so startContactPick and pendingCallbackId
        // always get a non-null value.
        val callbackId = jsCallProto.callbackId ?: ""
        if (AndPermission.hasPermissions(activity, Manifest.permission.READ_CONTACTS)) {
            startContactPick(callbackId)
            return
        }
        // Skips the rationale step by calling execute() at once, so the system prompt shows
        // without an explanation dialog.
        AndPermission.with(activity)
            .runtime()
            .permission(Manifest.permission.READ_CONTACTS)
            .rationale { _, _, executor ->
                executor.execute()
            }
            .onGranted {
                startContactPick(callbackId)
            }
            .onDenied {
                // Permission is checked again because the denied path can still end with it held;
                // in that case the pick goes ahead.
                if (AndPermission.hasPermissions(activity, Manifest.permission.READ_CONTACTS)) {
                    startContactPick(callbackId)
                } else {
                    val data = JSONObject()
                    data.put("status", STATUS_DENIED)
                    data.put("message", "\u901a\u8baf\u5f55\u6743\u9650\u672a\u6388\u6743")
                    // Denial reaches JS as a successful call whose status is STATUS_DENIED, so
                    // callers must inspect status.
                    jsCallbackHandler.callbackOk(data, callbackId)
                }
            }
            .start()
    }

    private fun startContactPick(callbackId: String) {
        // Set before launching so onActivityResult can find the caller; if launching throws, the
        // failure is reported here directly.
        pendingCallbackId = callbackId
        try {
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                ),
                REQUEST_CODE_PICK_CONTACT
            )
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }
    }

    @HybridMethod
    fun openContactsSettings(jsCallProto: JsCallProto) {
        openSystemSettings(jsCallProto)
    }

    /**
     * 打开当前 APP 的系统设置界面
     */
    fun openSystemSettings(jsCallProto: JsCallProto) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivity(intent)
            // Replies OK as soon as the settings screen is started, not when the user returns from
            // it.
            jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(jsCallProto.callbackId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_CONTACT) {
            // Read and cleared before any other check, so a repeated result with this request code
            // is ignored; a null id means no pick is waiting.
            val callbackId = pendingCallbackId
            pendingCallbackId = null
            if (callbackId == null) return
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                handlePickResult(callbackId, data.data)
                return
            }
            val errorData = JSONObject()
            // Cancellation and a missing result Intent both end here as a failure with an empty
            // JSON body.
            jsCallbackHandler.callbackFail(errorData, "\u7528\u6237\u53d6\u6d88\u9009\u62e9", callbackId)
        }
    }

    private fun handlePickResult(
        callbackId: String,
        contactUri: android.net.Uri?
    ) {
        if (contactUri == null) {
            jsCallbackHandler.callbackFail(callbackId)
            return
        }

        // 构造一个贯穿全方法的调试 JSON 节点
        val debugNode = JSONObject()
        // debugNode collects each step's counts, errors and the selection used, and is sent back
        // to JS if no number is found.
        debugNode.put("inputUri", contactUri.toString())

        try {
            var phoneNumber = ""
            var displayName = ""
            var success = false
            val contentResolver = activity.contentResolver

            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            )

            // 方法 1: 原生方式
            try {
                contentResolver.query(contactUri, projection, null, null, null)?.use { cursor ->
                    debugNode.put("directCount", cursor.count)
                    if (cursor.moveToFirst()) {
                        // Column indexes follow the projection order: 0 is NUMBER, 1 is
                        // DISPLAY_NAME; only the first row is used.
                        phoneNumber = cursor.getString(0).orEmpty()
                        displayName = cursor.getString(1).orEmpty()
                        success = true
                    }
                }
            } catch (e: Exception) {
                // An error in the direct query is only recorded, so the fallback lookup below
                // still runs.
                debugNode.put("directErr", e.message)
            }

            // 方法 2: 兜底方式
            if (!success) {
                val lastSegment = contactUri.lastPathSegment
                debugNode.put("lastSegment", lastSegment)
                // The fallback needs a numeric last segment to use as a row id; other URIs skip
                // straight to the failure reply.
                if (!lastSegment.isNullOrEmpty() && lastSegment.all { it.isDigit() }) {
                    // A ".../data/42" URI matches Phone._ID = "42" (one data row); any other
                    // numeric URI such as ".../contacts/7" matches CONTACT_ID = "7" and takes that
                    // contact's first phone row.
                    val selection = if (contactUri.toString().contains("/data/")) {
                        ContactsContract.CommonDataKinds.Phone._ID + " = ?"
                    } else {
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
                    }
                    debugNode.put("usedSelection", selection)
                    
                    contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        selection,
                        arrayOf(lastSegment),
                        null
                    )?.use { cursor ->
                        debugNode.put("fallbackCount", cursor.count)
                        if (cursor.moveToFirst()) {
                            phoneNumber = cursor.getString(0).orEmpty()
                            displayName = cursor.getString(1).orEmpty()
                            success = true
                        }
                    }
                }
            }

            if (success) {
                val dataJson = JSONObject()
                dataJson.put("fullName", displayName)
                dataJson.put("phoneNumber", phoneNumber)
                
                val subResult = JSONObject()
                subResult.put("status", STATUS_AUTHORIZED)
                subResult.put("contactInfo", dataJson)
                
                // Success sends status STATUS_AUTHORIZED with contactInfo {fullName, phoneNumber};
                // either field may be empty when its column is null.
                jsCallbackHandler.callbackOk(subResult, callbackId)
                return
            }

            debugNode.put("status", STATUS_RESTRICTED)
            debugNode.put("msg", "\u89e3\u6790\u5931\u8d25")
            // Parse failure is still sent through callbackOk, carrying debugNode with status
            // STATUS_RESTRICTED.
            jsCallbackHandler.callbackOk(debugNode, callbackId)

        } catch (e: Exception) {
            debugNode.put("fatal", e.toString())
            // Exceptions outside the direct query, including from the fallback query, end here;
            // the failure payload includes debugNode and the exception text under "fatal".
            jsCallbackHandler.callbackFail(debugNode, "\u5f02\u5e38\u4e2d\u65ad", callbackId)
        }
    }
}
