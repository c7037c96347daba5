/*
 * Runs the in-app update flow for an UpdateInfo passed in the launch intent. onCreate shows an
 * update dialog fragment, either directly or after a configured status listener chooses to. The
 * IDownload callback startDownload may stop at a Wi-Fi-only prompt, then goes through the storage
 * permission check. After that, download either starts a background download and finishes the
 * activity, or shows a progress fragment. downloadFail and downloadFinish show the same update
 * dialog fragment again, the latter with the downloaded file's path. Forced updates ignore the
 * back button.
 */
package com.cytavel.versionupdate.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hellobikeatlas.R
import com.cytavel.rentcar.R as RentcarR
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.DownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.yanzhenjie.permission.AndPermission

import java.io.File

class HelloVersionUpdateActivity : AppCompatActivity(), IDownload {
    companion object {
        const val KEY_UPDATE_ENTITY = "key_update_entity"
        const val KEY_UPDATE_DOWNLOAD_FINISH = "key_update_download_finish"
        const val KEY_UPDATE_DOWNLOAD_FILE_PATH = "key_update_download_file_path"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context. The
         * UpdateInfo is read back in onCreate as a Serializable extra.
         */
        @JvmStatic
        fun openActivity(context: Context, updateInfo: UpdateInfo) {
            val intent = Intent(
                context,
                HelloVersionUpdateActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UPDATE_ENTITY, updateInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Each fragment comes from InitDataHolder.customUIConfig when one is set, otherwise from the
     * default class. Both stay null until showDialog or download assigns them.
     */
    private var updateDialogFragment: BaseDialogFragment? = null
    private var downloadProgressFragment: BaseDownloadProgressFragment? = null
    private var updateInfo: UpdateInfo? = null
    private val appConfig = InitDataHolder.appConfig

    /**
     * Built lazily on the first startDownload made without Wi-Fi. Each text falls back to a string
     * resource when the configured text is null.
     */
    private val wifiDialog: AppUpdateNormalDialog by lazy {
        val dialog = AppUpdateNormalDialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_version_update_normal_tips, null)
        view.findViewById<TextView>(RentcarR.id.titleTv).text =
            appConfig.textConfig.wifiTipsTitleText
                ?: getString(RentcarR.string.app_update_str_tips_title)
        view.findViewById<TextView>(RentcarR.id.contentTv).text =
            appConfig.textConfig.wifiTipsContentText
                ?: getString(RentcarR.string.app_update_str_wifi_tips)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).text =
            appConfig.textConfig.wifiTipsCancelBtnText
                ?: getString(RentcarR.string.app_update_str_cancel)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(RentcarR.id.confirmBtn).text =
            appConfig.textConfig.wifiTipsConfirmBtnText
                ?: getString(RentcarR.string.app_update_str_confirm)
        view.findViewById<TextView>(RentcarR.id.confirmBtn).setOnClickListener {
            // Confirming starts the permission check even though Wi-Fi is still off.
            checkPermissionAndDownload()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog
    }

    /**
     * Uses the same layout as wifiDialog but only fixed resource texts. It is shown only after a
     * permanent denial.
     */
    private val permissionDialog: AppUpdateNormalDialog by lazy {
        val dialog = AppUpdateNormalDialog(this)
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_version_update_normal_tips, null)
        view.findViewById<TextView>(RentcarR.id.titleTv).text =
            getString(RentcarR.string.app_update_str_tips_title)
        view.findViewById<TextView>(RentcarR.id.contentTv).text =
            getString(RentcarR.string.app_update_error_download_permission_denied)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).text =
            getString(RentcarR.string.app_update_str_cancel)
        view.findViewById<TextView>(RentcarR.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(RentcarR.id.confirmBtn).text =
            getString(RentcarR.string.app_update_str_confirm)
        view.findViewById<TextView>(RentcarR.id.confirmBtn).setOnClickListener {
            UpdateUtils.openSystemSetting(it.context)
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog
    }

    private val necessaryPermission = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

    private fun checkPermissionAndDownload() {
        // Mirrors the permission flow in DownloadChecker, except that a denial that can still be
        // asked again does nothing here.
        if (!AndPermission.hasPermissions(this, necessaryPermission)) {
            AndPermission.with(this)
                .runtime()
                .permission(necessaryPermission)
                .onGranted {
                    download()
                }
                .onDenied {
                    // Permanently denied: offer to open the system settings
                    if (AndPermission.hasAlwaysDeniedPermission(
                            this,
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                    ) {
                        if (!permissionDialog.isShowing) {
                            permissionDialog.show()
                        }
                    }
                }.start()
        } else {
            download()
        }
    }

    /**
     * Example: with isBackgroundDownload true and isForce false, the downloader starts and the
     * activity finishes at once. Any install then happens from the listener. A forced update with
     * the same config always takes the progress-fragment branch and keeps the activity open.
     */
    private fun download() {
        updateDialogFragment?.dismiss()
        // Nothing is dismissed-then-shown beyond the update dialog when updateInfo is null,
        // because this block is skipped.
        updateInfo?.let {
            if (appConfig.isBackgroundDownload && !it.isForce) {
                startBackgroundDownload(it)
                finishActivity()
            } else {
                downloadProgressFragment = InitDataHolder.customUIConfig.downloadProgressFragment
                    ?: DownloadProgressFragment()
                val bundle = Bundle()
                bundle.putSerializable(KEY_UPDATE_ENTITY, updateInfo)
                downloadProgressFragment?.arguments = bundle
                // Skips show when this fragment instance is already added.
                if (downloadProgressFragment != null
                    && downloadProgressFragment?.isAdded != true
                ) {
                    downloadProgressFragment?.show(supportFragmentManager)
                }
            }
        }
    }

    private fun finishActivity() {
        downloadProgressFragment?.onDestroy()
        finish()
    }

    /**
     * Sets updateInfo in a fresh arguments bundle. downloadFail and downloadFinish later show this
     * same fragment instance again.
     */
    private fun showDialog() {
        updateDialogFragment = InitDataHolder.customUIConfig.updateDialogFragment
            ?: UpdateDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable(KEY_UPDATE_ENTITY, updateInfo)
        updateDialogFragment?.arguments = bundle
        updateDialogFragment?.show(supportFragmentManager)
    }

    /**
     * Only success is handled. The APK is installed through the application context from
     * InitDataHolder, because the activity finishes right after this download starts.
     */
    private fun startBackgroundDownload(it: UpdateInfo) {
        AppUpdateDownLoadManager.getDownLoader().startDownload(it,
            object : OnDownloadUpdateListener {
                override fun onDownloadFailed() {}
                override fun onDownloadSuccess(file: File) {
                    UpdateUtils.installApk(
                        InitDataHolder.context!!.applicationContext,
                        file.path
                    )
                }
                override fun onProgress(progress: Int) {}
                override fun onStartDownload() {}
            })
    }

    override fun attachBaseContext(base: Context) {
        // Because the activity's resources come from this wrapped context, every getString here
        // goes through UpdateUtils.getContextCustom.
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }

    override fun downloadFail() {
        // Shows the update dialog again only if showDialog created it and it is not currently
        // added. Its arguments stay as showDialog set them.
        if (updateDialogFragment != null && updateDialogFragment?.isAdded != true) {
            updateDialogFragment?.show(supportFragmentManager)
        }
    }

    override fun downloadFinish(file: File) {
        // Setting arguments replaces the whole bundle, so the entity is put again next to the
        // finish key and the file path.
        if (updateDialogFragment != null) {
            val bundle = Bundle()
            bundle.putString(
                KEY_UPDATE_DOWNLOAD_FINISH, "0"
            )
            bundle.putString(KEY_UPDATE_DOWNLOAD_FILE_PATH, file.path)
            bundle.putSerializable(
                KEY_UPDATE_ENTITY,
                updateInfo
            )
            updateDialogFragment?.arguments = bundle
            if (updateDialogFragment?.isAdded != true) {
                updateDialogFragment?.show(supportFragmentManager)
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored only when updateInfo is present and forced. With null or a non-forced
        // update, it behaves normally.
        if (updateInfo == null || !updateInfo!!.isForce) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_ENTITY) as UpdateInfo
        // With a status listener, the listener decides the outcome: its first callback shows the
        // update dialog, and its second finishes the activity.
        val statusListener = InitDataHolder.defaultUpdateUIConfig.showStatusListener
        if (statusListener == null) {
            showDialog()
        } else {
            statusListener.showCallback({ showDialog() },
                { finishActivity() })
        }
    }

    override fun startDownload() {
        // Example: with isWifiOnly true and checkWifi false, only wifiDialog appears. On Wi-Fi, or
        // with isWifiOnly false, the permission check runs directly.
        if (!UpdateUtils.checkWifi(this)
            && appConfig.isWifiOnly
        ) {
            if (!wifiDialog.isShowing) {
                wifiDialog.show()
            }
        } else {
            checkPermissionAndDownload()
        }
    }
}
