/*
 * Guides the user to turn Bluetooth on. show3 shows a tips popup below an anchor view, tapping it
 * opens a confirm popup, and confirming starts the enable path. Results go to the EnableCallback
 * stored by the latest show3. From SDK 31 up, the enable path requires the CONNECT and SCAN
 * permissions, then reports an adapter that is already on, calls BluetoothAdapter.enable(), or
 * falls back to the system enable intent. The host must forward onActivityResult and call dismiss
 * when done.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.publicbundle.util.SystemUtils
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

/**
 * Popups are built lazily and kept for reuse, and the state receiver is created and registered
 * with the Application when the controller is constructed.
 */
class BluetoothEnableController(private val application: Application) {

    private var enablePopup: PopupWindow? = null
    private var tipsPopup: PopupWindow? = null
    private var callback: EnableCallback? = null
    private var permissionRequester: d? = null
    /**
     * Set while stateListener is registered, so repeated enable() calls add it only once, and
     * cleared when the listener fires.
     */
    var enableRequested = false
    private var stateReceiver: ScanBluetoothStateReceiver? = ScanBluetoothStateReceiver(application)
    /**
     * An object rather than a lambda so it can pass itself to removeListener. The first broadcast
     * after enable() counts as success for any state except STATE_TURNING_OFF, so STATE_TURNING_ON
     * (11) already reports true. Removing itself mid-dispatch works because the receiver iterates
     * a copy under a reentrant lock.
     */
    private val stateListener: ((ScanBluetoothState) -> Unit) = object : (ScanBluetoothState) -> Unit {
        override fun invoke(state: ScanBluetoothState) {
            updateTips(state != ScanBluetoothState.STATE_TURNING_OFF)
            enableRequested = false
            removeListener(this)
        }
    }

    private fun createEnableView(activity: Activity): View {
        val view =
            LayoutInflater.from(activity)
                .inflate(com.cytavel.hellobikeatlas.R.layout.scan_view_open_bluetoolth, null)
        view.findViewById<TextView>(com.cytavel.rentcar.R.id.confirmTv).setOnClickListener {
            onConfirmClick(
                activity,
                it
            )
        }
        view.findViewById<TextView>(com.cytavel.rentcar.R.id.cancelTv).setOnClickListener { onCancelClick(it) }
        return view
    }

    /**
     * Both popups use this: full width, wrap-content height, no clipping so they may extend past
     * the window, not focusable so the activity keeps input, and a transparent background.
     */
    private fun createPopupWindow(view: View): PopupWindow {
        return PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isClippingEnabled = false
            //不使用弹出动画
            animationStyle = 0
            //点击外部popueWindow不消失
            isOutsideTouchable = false
            isFocusable = false
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    private fun onConfirmClick(activity: Activity, view: View) {
        dismissSafely(enablePopup)
        enableBluetooth(activity)
    }

    /**
     * Every exception from checkAndEnable lands here and is tracked. With the config switch on,
     * below SDK 31 the code falls back to the system dialog, and from 31 up only messages
     * containing "permission" in any case show a toast and cancel. Any other failure leaves the
     * callback without a result.
     */
    private fun enableBluetooth(activity: Activity) {
        try {
            checkAndEnable(activity)
        } catch (exception: Exception) {
            HiUbtManager.getInstance()
                .trackEvent(CustomUbtEvent((exception.message), "scan_exception"))
            if (isPermissionCheckEnabled()) {
                if (Build.VERSION.SDK_INT < 31) {
                    requestSystemEnable(activity)
                } else if (exception.message?.contains(
                        "Permission",
                        true
                    ) == true
                ) {
                    Toast.makeText(
                        activity,
                        "请先确认已经在设置中心打开蓝牙权限!",
                        Toast.LENGTH_LONG
                    ).show()
                    callback?.onCancelled()
                }
            }
        }
    }

    private fun isPermissionCheckEnabled(): Boolean {
        // Both a missing key and a null value count as true.
        return ConfigCenterManager.getAbTweaks().getModuleTweak("Platform").getValue("scan_permission_opt", true) ?: true
    }

    @SuppressLint("MissingPermission")
    private fun checkAndEnable(activity: Activity) {
        val context = activity as Context
        val bluetoothAdapter = SystemUtils.getBluetoothAdapter(context)
        if (Build.VERSION.SDK_INT < 31) {
            if (bluetoothAdapter.isEnabled) {
                updateTips(true)
            } else {
                requestEnable(bluetoothAdapter)
            }
        } else if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (bluetoothAdapter.isEnabled) {
                updateTips(true)
            } else {
                requestEnable(bluetoothAdapter)
            }
        } else {
            // The object from d.b() is created once and reused, and dismiss calls c() on it.
            if (permissionRequester == null) {
                permissionRequester = d.b()
            }
            val bluetoothPermissionRequester = permissionRequester
            bluetoothPermissionRequester?.a(
                context,
                activity.getString(com.cytavel.rentcar.R.string.permission_title_bluetooth),
                activity.getString(com.cytavel.rentcar.R.string.permission_desc_bluetooth),
                object : e() {
                    override fun onDenied(
                        always: Boolean,
                        denied: MutableList<String>,
                        partiGranted: MutableList<String>
                    ) {
                        super.onDenied(
                            always,
                            denied,
                            partiGranted
                        )
                        callback?.onCancelled()
                    }

                    override fun onGranted(data: MutableList<String>) {
                        super.onGranted(data)
                        if (bluetoothAdapter.isEnabled) {
                            updateTips(true)
                        } else {
                            requestEnable(bluetoothAdapter)
                        }
                    }
                },
                *arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
            )
        }
    }

    /**
     * Request code 1000 must match the check in onActivityResult, the only place this path reports
     * a result.
     */
    private fun requestSystemEnable(activity: Activity) {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        activity.startActivityForResult(intent, 1000)
    }

    @SuppressLint("MissingPermission")
    private fun requestEnable(bluetoothAdapter: BluetoothAdapter) {
        // False reports failure at once. True only means the request was accepted, so the outcome
        // waits for the next state broadcast.
        if (!bluetoothAdapter.enable()) {
            updateTips(false)
            return
        }
        if (!enableRequested) {
            enableRequested = true
            // 直接监听该系统广播，不绑定生命周期
            addLifecycleListener(null, stateListener)
        }
    }

    /**
     * Success also hides the tips popup, while failure leaves it showing for another try. Nothing
     * is reported once dismiss has cleared the callback.
     */
    private fun updateTips(show: Boolean) {
        if (show) {
            dismissSafely(tipsPopup)
        }
        callback?.onEnableResult(show)
    }

    private fun dismissSafely(popup: PopupWindow?) {
        if (popup != null && popup.isShowing) {
            try {
                popup.dismiss()
            } catch (exception: Exception) {
                HiUbtManager.getInstance()
                    .trackEvent(CustomUbtEvent(exception.message, "scan_exception"))
            }
        }
    }

    private fun onCancelClick(view: View) {
        callback?.onCancelled()
        dismissSafely(enablePopup)
    }

    /**
     * Popups are hidden but kept, so a later show3 reuses them. Broadcasts or activity results
     * that arrive afterwards reach no callback.
     */
    fun dismiss() {
        dismissSafely(tipsPopup)
        dismissSafely(enablePopup)
        callback = null
        permissionRequester?.c()
    }

    /**
     * RESULT_OK for request 1000 counts as success, and any other result code counts as failure.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (1000 == requestCode) {
            updateTips(Activity.RESULT_OK == resultCode)
        }
    }

    /**
     * The callback is replaced on every call, but the tips view is built only on the first call.
     * Its text, and the activity and anchor captured by its click listener, come from that first
     * call. Null or empty tips use the default string. A finishing activity is tracked and
     * skipped, and otherwise onTipsShown fires before showAsDropDown is attempted.
     */
    fun show3(
        activity: Activity,
        anchor: View,
        tips: String?,
        callback: EnableCallback?
    ) {
        this.callback = callback
        if (tipsPopup == null) {
            val view2 =
                LayoutInflater.from(activity).inflate(com.cytavel.hellobikeatlas.R.layout.scan_bluetooth_tips, null)
            view2.findViewById<TextView>(com.cytavel.rentcar.R.id.tipsTv).apply {
                text = if (tips.isNullOrEmpty()) {
                    context.getString(com.cytavel.rentcar.R.string.scan_bluetooth_tips_default)
                } else {
                    tips
                }
            }
            view2.findViewById<ViewGroup>(com.cytavel.rentcar.R.id.contentView)
                .setOnClickListener { onTipsClick(activity, anchor, view2, it) }
            tipsPopup = createPopupWindow(view2).apply {
                setOnDismissListener { onTipsDismissed() }
            }
        }
        tipsPopup?.let {
            if (!it.isShowing) {
                // 检查Activity是否正在销毁
                if (activity.isFinishing) {
                    HiUbtManager.getInstance()
                        .trackEvent(
                            CustomUbtEvent(
                                "show_bluetooth_tips_pop",
                                "scan_bluetooth_exception"
                            )
                                .putBusinessInfo(
                                    "activity",
                                    activity::class.java.canonicalName ?: "className"
                                )
                        )
                    return
                }

                this.callback?.onTipsShown()
                try {
                    it.showAsDropDown(anchor)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The confirm popup is also created once and placed below the anchor, using the y offset 51f
     * passed through DensityUtils.dpToPx. It is skipped, with a tracking event, when the activity
     * is finishing.
     */
    private fun onTipsClick(activity: Activity, anchor: View, parent: View, view: View) {
        if (enablePopup == null) {
            enablePopup = createPopupWindow(createEnableView(activity))
        }
        enablePopup?.let {
            if (!it.isShowing) {
                // 检查Activity是否正在销毁
                if (activity.isFinishing) {
                    HiUbtManager.getInstance()
                        .trackEvent(
                            CustomUbtEvent(
                                "open_bluetooth_pop",
                                "scan_bluetooth_exception"
                            )
                                .putBusinessInfo(
                                    "activity",
                                    activity::class.java.canonicalName ?: "className"
                                )
                        )
                    return
                }

                try {
                    it.showAsDropDown(
                        anchor,
                        0,
                        DensityUtils.dpToPx(parent.context, 51f)
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun onTipsDismissed() {
        callback?.onTipsDismissed()
    }

    /**
     * With an owner, the listener is removed again on ON_DESTROY. With the null owner that
     * requestEnable passes, it stays until removeListener runs, which stateListener does itself.
     */
    internal fun addLifecycleListener(
        owner: LifecycleOwner?,
        listener: ((ScanBluetoothState) -> Unit)
    ) {
        owner?.lifecycle?.apply {
            addObserver(SimpleLifecycleObserver {
                removeListener(listener)
            })
        }
        stateReceiver?.addListener(listener)
    }

    internal fun removeListener(listener: ((ScanBluetoothState) -> Unit)) {
        stateReceiver?.removeListener(listener)
    }

    /**
     * 判断是否不需要开启蓝牙校验
     */
    fun shouldSkipEnable(context: Context?): Boolean {
        // A null context returns false, so the prompt is not skipped. Otherwise the result is true
        // when Bluetooth is unsupported or already on, and a supported adapter that is off gives
        // false.
        if (context == null) return false
        return !BluetoothStatusUtil.isSupported(context) ||
                BluetoothStatusUtil.isEnabled(context)
    }

    fun dismissIfNeeded(context: Context?) {
        // Acts only on tips that were ever created, and the dismissal still reaches
        // onTipsDismissed through the popup's dismiss listener.
        if (tipsPopup != null && shouldSkipEnable(context)) {
            dismissSafely(tipsPopup)
        }
    }

    companion object
}
