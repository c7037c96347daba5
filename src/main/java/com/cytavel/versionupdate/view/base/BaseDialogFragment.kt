/*
 * Base class for the update dialog. Subclasses supply the layout, argument parsing, view setup and
 * a download-finished handler. This class makes the dialog untitled and full-screen, keeps outside
 * touches from closing it, takes the host activity as IDownload, and passes each lifecycle step to
 * the optional listener from InitDataHolder's default UI config. Because of the fragment lifecycle
 * order, initView runs before initData and checkDownloadStatus, so downFinish sees data that
 * initData parsed but initView does not. Showing goes through show, which skips destroyed managers
 * and reports failures through UpdateUtils.
 */
package com.cytavel.versionupdate.view.base

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.rentcar.R
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.utils.UpdateUtils

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Set in onCreate from the host activity, so it is available to initView. It is null if there
     * is no activity at that point.
     */
    var mDownload: IDownload? = null

    private lateinit var mRootView: View
    /**
     * Read once when the fragment is constructed, so later changes to the default UI config do not
     * reach an existing dialog.
     */
    private val listener: IUILifecycleListener? =
        InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener

    abstract fun getLayoutId(): Int

    abstract fun initData(bundle: Bundle?)

    abstract fun initView(view: View)

    abstract fun downFinish(filePath: String)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData(arguments)
        checkDownloadStatus()
    }

    /**
     * Any non-empty value under the finish key calls downFinish at once, with the stored path or
     * an empty string when no path was given. Missing arguments or an empty flag leave the dialog
     * unchanged.
     */
    private fun checkDownloadStatus() {
        val bundle = arguments ?: return
        val status = bundle.getString("key_update_download_finish")
        val filePath = bundle.getString("key_update_download_file_path") ?: ""
        if (!TextUtils.isEmpty(status)) {
            downFinish(filePath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppUpdate_Dialog)
        try {
            // Casting a null activity gives null. An activity that does not implement IDownload
            // fails the cast, which is rethrown as ClassCastException naming the activity.
            mDownload = activity as IDownload?
        } catch (e: Exception) {
            throw ClassCastException(activity?.toString() + "must implement IDownload")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener?.onDestroy(mRootView.context, mRootView, null)
    }

    override fun onPause() {
        super.onPause()
        listener?.onPause(mRootView.context, mRootView, null)
    }

    override fun onResume() {
        super.onResume()
        listener?.onResume(mRootView.context, mRootView, null)
    }

    override fun onStart() {
        super.onStart()
        // The dialog is configured on every start, when it and its window exist, before the
        // listener receives onStart.
        initDialog()
        listener?.onStart(mRootView.context, mRootView, null)
    }

    override fun onStop() {
        super.onStop()
        listener?.onStop(mRootView.context, mRootView, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Assigned only after initView returns, so initView must not reach anything that reads
        // mRootView. Every later lifecycle callback depends on it.
        mRootView = view
        listener?.onCreate(view.context, mRootView, null)
    }

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        // Returning true consumes every key event. A released Back key is sent to the host
        // activity's onBackPressed instead of dismissing the dialog.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                activity?.onBackPressed()
            }
            true
        }

        val window = dialog?.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val attr = window.attributes
            // The window takes the full display size in pixels; for example, a 1080x2340 display
            // gives a 1080x2340 window.
            val dm = window.context.resources.displayMetrics
            attr.height = dm.heightPixels
            attr.width = dm.widthPixels
            window.attributes = attr
        }
    }

    fun show(manager: FragmentManager) {
        val name = "update_dialog"
        show(manager, name)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // FragmentManager.isDestroyed exists only from API 17, hence the version check. Showing on
        // a destroyed manager silently does nothing.
        if (Build.VERSION.SDK_INT > 16 && manager.isDestroyed) {
            return
        }
        try {
            super.show(manager, tag)
            // Runs the show transaction immediately, so the fragment is attached when show
            // returns. An exception here or in super.show is reported through UpdateUtils rather
            // than thrown.
            manager.executePendingTransactions()
        } catch (e: Exception) {
            UpdateUtils.onUpdateError(3000, e.message)
        }
    }

}
