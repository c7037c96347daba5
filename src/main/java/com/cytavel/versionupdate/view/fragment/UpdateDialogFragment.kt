/*
 * Shows the version update prompt: a title, a description, an update or install button, an
 * optional close icon, and a description area sized to fit the screen. initData reads the
 * UpdateInfo and then runs initScreenInfo, initUpdateInfo and initListeners in that order, because
 * adjustTextHeight measures against the screen size read first. With the cache strategy, a fully
 * downloaded, non-empty cached file turns the button into an install button that installs
 * directly. Otherwise a click checks the network and calls mDownload.startDownload. downFinish
 * switches the button to install the finished file.
 */
package com.cytavel.versionupdate.view.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.rentcar.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_version_update.*
import java.io.File

/**
 * @functional 版本升级界面
 *
 */
class UpdateDialogFragment : BaseDialogFragment() {

    private val point by lazy {
        Point()
    }

    /**
     * Config is read once, when the fragment is created.
     */
    private val appConfig = InitDataHolder.appConfig

    /**
     * These hold AT_MOST measure specs built from the screen size, not raw pixel counts.
     */
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0

    private var mUpdateInfo: UpdateInfo? = null

    override fun getLayoutId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.dialog_version_update
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            mUpdateInfo = bundle.getSerializable("key_update_entity") as UpdateInfo
            mUpdateInfo?.let {
                initScreenInfo()
                initUpdateInfo()
                initListeners()
            }
        }
        // A null bundle finishes the host activity instead of showing the prompt.
        if (bundle == null) {
            activity?.finish()
        }
    }

    override fun initView(view: View) {
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        versionCloseIv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Dismisses the dialog, finishes the activity, then notifies any configured close
                // listener with the update info.
                dismiss()
                activity?.finish()
                InitDataHolder.defaultUpdateUIConfig.closeBtnListener?.onClick(mUpdateInfo)
            }
        })
        versionUpdateTv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(mUpdateInfo!!)
                    downloadCache?.let {
                        // A complete cached download (downloadLength equal to totalLength, file
                        // present and not empty) is installed at once, and the network check and
                        // download are skipped.
                        if (it.downloadLength == it.totalLength &&
                            File(it.sdCardFile).exists() &&
                            File(it.sdCardFile).length() > 0) {
                            UpdateUtils.installApk(activity, downloadCache.sdCardFile)
                            return
                        }

                    }

                }
                // Without a network, error 2002 is reported and nothing is downloaded.
                if (UpdateUtils.checkNetwork(context)) {
                    InitDataHolder.defaultUpdateUIConfig.updateBtnListener?.onClick(mUpdateInfo)
                    mDownload?.startDownload()
                } else {
                    // 无网络
                    UpdateUtils.onUpdateError(2002)
                }
            }
        })
    }

    /**
     * 初始化更新文案
     */
    private fun initUpdateInfo() {
        // Text from the config takes precedence; string resources are used only when the config
        // value is null.
        versionUpdateTv.text =
            appConfig.textConfig.updateText
                ?: getString(R.string.app_update_str_version_update_confirm)
        // A topImgResId of 0 means no image is configured, so the default drawable is used.
        versionTopIv.setImageResource(
            if (appConfig.textConfig.topImgResId != 0) appConfig.textConfig.topImgResId
            else R.drawable.user_version_update
        )
        // Uses the same completeness check as the click handler, so the label reads "install"
        // exactly when a click would install.
        if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
            val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(mUpdateInfo!!)
            downloadCache?.let {
                if (it.downloadLength == it.totalLength &&
                    File(it.sdCardFile).exists() &&
                    File(it.sdCardFile).length() > 0) {
                    versionUpdateTv.text =
                            appConfig.textConfig.installUpdateText
                                ?: getString(R.string.app_update_str_version_update_install)
                }
            }
            
        }

        versionMsgTv.text = mUpdateInfo!!.desc
        versionTitleTv.text =
            appConfig.textConfig.updateTitleText
                ?: getString(R.string.app_update_str_version_update_title)
        // The close icon is hidden when the update is forced, so the user cannot dismiss the
        // prompt.
        versionCloseIv.visibility = if (mUpdateInfo?.isForce == false) View.VISIBLE else View.GONE


        adjustTextHeight()
    }

    /**
     * If the activity, window manager or display is missing, point stays at 0,0 and both specs
     * become AT_MOST 0.
     */
    private fun initScreenInfo() {
        activity?.let {
            val windowManager = it.windowManager
            windowManager?.let {
                val defaultDisplay = windowManager.defaultDisplay
                defaultDisplay?.let {
                    defaultDisplay.getSize(point)
                }
            }
        }
        mScreenWidth = View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST)
        mScreenHeight = View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
    }

    /**
     * 软件包下载完成回调，并进行安装操作
     */
    override fun downFinish(filePath: String) {
        versionUpdateTv.text =
            appConfig.textConfig.installUpdateText
                ?: getString(R.string.app_update_str_version_update_install)
        // Replaces the click listener so that the button now installs the given file and no longer
        // starts a download.
        versionUpdateTv.setOnClickListener {
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, filePath)
        }
    }

    /**
     * 调整内容显示高度
     */
    private fun adjustTextHeight() {
        // Measures the whole layout within the screen bounds to get its natural height.
        versionUpdateRl.measure(mScreenWidth, mScreenHeight)
        val mViewHeight = versionUpdateRl.measuredHeight
        // Caps the content at 60% of the screen height. For example, on a 2000 px screen the cap
        // is 1200. If the layout measures 1500, the scroll view is set to 1200 minus the heights
        // of the top image, title, button and close icon.
        val maxHeight = (point.y * 0.6).toInt()
        if (mViewHeight > maxHeight) {
            val param = versionContentScro.layoutParams
            param.height =
                maxHeight - getViewHeight(versionTopIv)
                        - getViewHeight(versionTitleTv)
                        - getViewHeight(versionUpdateTv)
                        - getViewHeight(versionCloseIv)
        }
    }

    private fun getViewHeight(v: View): Int {
        // A GONE view takes no space. For a visible view its vertical margins are added, but only
        // when it uses RelativeLayout params; any other params count as 0.
        if (v.visibility == View.GONE) {
            return 0
        }
        val mLayoutParams = v.layoutParams
        return if (mLayoutParams is RelativeLayout.LayoutParams) {
            v.measuredHeight + mLayoutParams.bottomMargin + mLayoutParams.topMargin
        } else {
            0
        }
    }
}
