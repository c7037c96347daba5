/*
 * Shows a bottom-sheet prompt built from a RecordAuthResult: its page body goes into a web view
 * and its buttons become a negative and a positive action. newInstance packs the arguments and
 * onCreate unpacks them before onViewCreated reads them, so the dialog has to be built through the
 * factory. The positive action starts a request whose callbacks call submitStatus with "1" or "0".
 * submitStatus posts a SubmitRecordRequest and closes the sheet once "1" is sent. Page view, page
 * leave and each click are tracked with the user type and a node derived from sceneNo.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.DialogUtils
import com.cytavel.middle.securitycenter.util.FragmentUtils
import com.cytavel.middle.securitycenter.util.TextFormatUtils
import com.cytavel.extensions.android.view.gone
import com.cytavel.extensions.android.view.visible
import com.cytavel.router.ServiceRouter
import com.cytavel.rentcar.R
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e
import com.yanzhenjie.platform.g
import kotlinx.android.synthetic.main.dialog_sc_suggest_to_audio_record.*
import kotlinx.coroutines.launch

class SuggestOpenRecordDialog : SCBaseDialog() {


    /**
     * Read from the "recordSceneInfo" argument; when it is null, onViewCreated leaves the title,
     * web view and buttons as the layout defines them.
     */
    private var recordSceneInfo: RecordAuthResult? = null

    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null

    private var orderStatus: Int? = null
    private var userType: Int? = null
    private var negativeButton: ButtonInfo? = null
    private var positiveButton: ButtonInfo? = null
    /**
     * Only "1001" and "1002" map to a tracking node (1 and 2); any other value, including null,
     * adds no node. submitStatus sends an empty string when it is null.
     */
    private var sceneNo: String? = null


    companion object {
        fun newInstance(data: RecordAuthResult, sceneNo: String, userType: Int,
                        orderGuid: String?, driverOrderGuid: String?,
                        orderStatus: Int?): SuggestOpenRecordDialog {
            return SuggestOpenRecordDialog().apply {
                val args = Bundle()
                args.putParcelable("recordSceneInfo", data)
                args.putString("orderGuid", orderGuid)
                args.putString("driverOrderGuid", driverOrderGuid)
                args.putInt("userType", userType)
                // A Bundle int cannot hold null, so a null orderStatus is stored as -1, and
                // onCreate reads it back as -1, not null.
                args.putInt("orderStatus", orderStatus ?: -1)
                args.putString("sceneNo", sceneNo)
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_suggest_to_audio_record
    }

    override fun isBottomSheet(): Boolean = true

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before reportPageView so the page view event already carries userType and sceneNo;
        // with no arguments every field stays null.
        arguments?.run {
            recordSceneInfo = getParcelable("recordSceneInfo")
            orderGuid = getString("orderGuid")
            driverOrderGuid = getString("driverOrderGuid")
            // getInt yields 0 for a missing key, so userType is non-null whenever arguments exist.
            userType = getInt("userType")
            orderStatus = getInt("orderStatus")
            sceneNo = getString("sceneNo")
        }

        reportPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        reportPageViewOut()
    }

    /**
     * Holds the latest request from onPositiveClick; c() is called on it before a new one replaces
     * it and again when the view is destroyed.
     */
    private var permissionRequest: d? = null
    override fun onDestroyView() {
        super.onDestroyView()
        permissionRequest?.c()
    }

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Outside taps are ignored, so the sheet cannot be dismissed by tapping past it.
        dialog?.setCanceledOnTouchOutside(false)
        recordSceneInfo?.let { sceneInfo ->
            suggest_title.text = sceneInfo.title ?: ""
            suggest_content.settings.javaScriptEnabled = true
            // A page body starting with "http" is a server page; otherwise the bundled page is shown
            val isServerPageBody = sceneInfo.pageBody?.startsWith("http") ?: false
            // A null pageBody makes isServerPageBody false, so the !! below only runs on a body
            // known to be non-null.
            suggest_content.loadUrl(
                if (isServerPageBody) sceneInfo.pageBody!! else "file:///android_asset/sc_offline_record.html?page=model"
            )
            // Null and empty lists both hide the whole button bar.
            if (sceneInfo.buttons.isNullOrEmpty()) {
                suggest_bottom_btn_layer.gone()
            } else {
                suggest_bottom_btn_layer.visible()
                // Type "1" fills the negative slot, and "2" or "3" fill the positive one; other
                // types are skipped. If two buttons share a slot, the later one's object and label
                // win. A null label falls back to a string resource.
                sceneInfo.buttons!!.forEach { button ->
                    when (button.type) {
                        "1" -> {
                            negativeButton = button
                            suggest_content_negative_txt.visible()
                            suggest_content_negative_txt.setText(
                                button.label ?: getString(
                                    R.string.sc_decide_later,
                                )
                            )
                        }
                        "2", "3" -> {
                            positiveButton = button
                            suggest_content_positive_txt.visible()
                            suggest_content_positive_txt.setText(
                                button.label ?: getString(
                                    R.string.sc_open_now,
                                )
                            )
                        }
                        else -> {

                        }
                    }
                }
            }
        }
        // Listeners are bound whether or not recordSceneInfo was present.
        bindClickListeners()
        // Skipped while no activity is attached; the background image is disk-cached as the final
        // result and shown without animation.
        activity?.let { activity ->
            Glide.with(activity)
                .load("https://resource.cdn.example/sc_dialog_suggest_to_record_bg.webp")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(rootContainer.findViewById<ImageView>(R.id.sc_dialog_suggest_to_record_bg))
        }

    }


    /**
     * Closes the sheet without submitting any status, then reports the "late" click.
     */
    private fun onNegativeClick(v: View) {
        SuggestOpenRecordDialog@ dismiss()
        reportNegativeClick()
    }

    /**
     * "1" comes from onGranted and onPermissionGranted, and "0" comes from onDenied.
     */
    private fun submitStatus(status: String) {
        // When hasCachedValue() is false, the login route opens and nothing is submitted.
        if (!hasCachedValue()) {
            ServiceRouter.build(context, "/user/login").start()
            return
        }
        // The first request field is always "1", and a null sceneNo is sent as an empty string.
        getDisposables()?.launch {
            SecurityCenterRepository.submitRecord(
                SubmitRecordRequest(
                    "1",
                    orderGuid,
                    status,
                    sceneNo ?: ""
                )
            )
            // Only "1" closes the sheet, and only while it is still added. After "0" the sheet
            // stays open, so the follow-up dialog can still lead to submitStatus("1").
            // dismissAllowingStateLoss also works after the state has been saved.
            if (isAdded && status == "1") {
                dismissAllowingStateLoss()
            }
        }
    }


    private fun onPositiveClick(v: View) {
        // The previous request is passed to c() first, so the field holds at most one.
        permissionRequest?.c()
        activity?.run {
            // No request is made while the activity is finishing, but the click is still reported
            // below.
            if (!isFinishing) {
                permissionRequest =
                    com.yanzhenjie.platform.d.b()
                        .a(activity, object : e() {
                            override fun onDenied(permissions: MutableList<String>, partiGranted: MutableList<String>) {
                                // Denial records "0" before offering the follow-up dialog.
                                submitStatus("0")
                                showRecordPermissionDialog()
                            }

                            override fun onGranted(permissions: MutableList<String>) {
                                submitStatus("1")
                            }
                        })
            }
        }

        reportPositiveClick()
    }

    /**
     * The callback's a() can run after the dialog is gone, which is why onPermissionGranted checks
     * that the fragment is alive.
     */
    private fun onPermissionConfirmClick(v: View) {
        d.a(requireContext(), object : g {
            override fun a() {
                onPermissionGranted()
            }
        })
    }

    private fun onPermissionGranted() {
        if (FragmentUtils.isFragmentAlive(this)) {
            submitStatus("1")
        }
    }


    private fun bindClickListeners() {

        suggest_content_negative_txt.setOnClickListener { onNegativeClick(it) }

        suggest_content_positive_txt.setOnClickListener { onPositiveClick(it) }

    }

    private fun showRecordPermissionDialog() {
        // Returns early when detached, because the getString calls below need a context.
        if (context == null) return

        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle = getString(R.string.sc_record_audio_permission_subtitle)
        val negativeLabel = getString(R.string.sc_record_audio_permission_negative)
        val positiveLabel = getString(R.string.sc_record_audio_permission_positive)
        // The trailing lambda receives the clicked view and forwards it to
        // onPermissionConfirmClick.
        DialogUtils.showDialog(this,
            title,
            TextFormatUtils.format(subtitle),
            negativeLabel,
            positiveLabel,
            true,
            null
        ) {
            onPermissionConfirmClick(it)
        }
    }


    /**
     * Called from onCreate and paired with reportPageViewOut from onDestroy, which uses the same
     * page name, role and node rules.
     */
    private fun reportPageView() {
        val exposureEvent =
            PageViewEvent("risk", "Risk_HitchRecordremindopen")
        userType?.let {
            exposureEvent.putBusinessInfo("role", it)
        }
        // For example, sceneNo "1002" adds node 2, while "1003" adds no node at all.
        if (sceneNo == "1001") {
            exposureEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            exposureEvent.putBusinessInfo("node", 2)
        }
        HiUbtManager.getInstance().trackEvent(exposureEvent)
    }

    private fun reportPageViewOut() {
        val outEvent =
            PageViewOutEvent("risk", "Risk_HitchRecordremindopen")
        userType?.let {
            outEvent.putBusinessInfo("role", it)
        }
        if (sceneNo == "1001") {
            outEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            outEvent.putBusinessInfo("node", 2)
        }
        HiUbtManager.getInstance().trackEvent(outEvent)
    }

    /**
     * Sends a click event and then an exposure event for the "late" button; node and role are
     * attached only to the exposure event.
     */
    private fun reportNegativeClick() {
        val clickEvent =
            ClickButtonEvent(
                "risk",
                "Risk_HitchRecordremindopen",
                "Risk_HitchRecordremindopen_late"
            )
        HiUbtManager.getInstance().trackEvent(clickEvent)
        val exposureEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late",
            "Risk_HitchRecordremindopen_late",
            1
        )
        if (sceneNo == "1001") {
            exposureEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            exposureEvent.putBusinessInfo("node", 2)
        }
        userType?.let {
            exposureEvent.putBusinessInfo("role", it)
        }
        HiUbtManager.getInstance().trackEvent(exposureEvent)
    }

    /**
     * Same order as reportNegativeClick but for the "open" button, and it is sent even when no
     * request was started.
     */
    private fun reportPositiveClick() {
        val clickEvent =
            ClickButtonEvent(
                "risk",
                "Risk_HitchRecordremindopen",
                "Risk_HitchRecordremindopen_open"
            )
        HiUbtManager.getInstance().trackEvent(clickEvent)
        val exposureEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open",
            "Risk_HitchRecordremindopen_open",
            1
        )
        if (sceneNo == "1001") {
            exposureEvent.putBusinessInfo("node", 1)
        } else if (sceneNo == "1002") {
            exposureEvent.putBusinessInfo("node", 2)
        }
        userType?.let {
            exposureEvent.putBusinessInfo("role", it)
        }
        HiUbtManager.getInstance().trackEvent(exposureEvent)
    }
}
