/*
 * Base class for the download progress dialog. Subclasses supply the layout, argument parsing and
 * view setup. This class makes the dialog untitled and full-screen, keeps outside touches from
 * closing it, takes the host activity as IDownload, and reports each lifecycle step to the
 * optional downloadProgressLifecycleListener. Unlike the update dialog base, it has no
 * download-finished check, so initData only receives the arguments.
 */
package com.cytavel.versionupdate.view.base

import android.os.Build
import android.os.Bundle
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

abstract class BaseDownloadProgressFragment : DialogFragment() {

    var mDownload: IDownload? = null
    /**
     * Assigned in onViewCreated after initView. onStart, onResume, onPause, onStop and
     * onDestroyView all read it.
     */
    private lateinit var mRootView: View
    /**
     * Captured when the fragment is constructed; a listener configured later is not seen by this
     * instance.
     */
    private val listener: IUILifecycleListener? = InitDataHolder.defaultUpdateUIConfig
        .downloadProgressLifecycleListener

    abstract fun getLayoutId(): Int

    abstract fun initData(bundle: Bundle?)

    abstract fun initView(view: View)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so views already exist when initData sees the arguments.
        initData(arguments)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppUpdate_Dialog)
        try {
            // A null activity yields null. A non-IDownload activity is rethrown as
            // ClassCastException.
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
        mRootView = view
        listener?.onCreate(view.context, mRootView, null)
    }

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        // Every key is consumed. Back on release goes to the activity's onBackPressed, so Back
        // never closes the dialog directly.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                activity?.onBackPressed()
            }
            true
        }

        // With no window, only the touch and key settings above apply.
        val window = dialog?.window ?: return
        window.setGravity(Gravity.CENTER)
        val attr = window.attributes
        val dm = window.context.resources.displayMetrics
        // Height and width copy the display's pixel size, making the window fill the screen.
        attr.height = dm.heightPixels
        attr.width = dm.widthPixels
        window.attributes = attr
    }

    fun show(manager: FragmentManager) {
        val name = "download_progress_dialog"
        show(manager, name)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // isDestroyed needs API 17 or later. A destroyed manager means nothing is shown.
        if (Build.VERSION.SDK_INT > 16 && manager.isDestroyed) {
            return
        }
        try {
            super.show(manager, tag)
            // Forces the transaction through immediately. Failures are reported through
            // UpdateUtils instead of propagating.
            manager.executePendingTransactions()
        } catch (e: Exception) {
            UpdateUtils.onUpdateError(3000, e.message)
        }
    }
}
