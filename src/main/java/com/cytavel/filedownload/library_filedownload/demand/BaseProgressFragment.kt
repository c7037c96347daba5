/*
 * Shows a full-screen, cancelable dialog with a title, a status line, a progress bar and a close
 * image, all found by id in an inflated layout. The views live inside one lazily created
 * FrameLayout that outlives each view creation: onCreateView empties it and re-adds a fresh
 * layout, then initViews sets the title and the close click. Callers update the dialog through
 * setTitle and setStatus.
 */
package com.cytavel.filedownload.library_filedownload.demand

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.rentcar.R

open class BaseProgressFragment : DialogFragment() {

    private val cachedViews = mutableMapOf<Int, View>()
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Created once, on first access, and it needs an attached context. onCreateView reuses it, so
     * it may still have an earlier parent and children.
     */
    protected val rootView by lazy { FrameLayout(requireContext()) }

    private fun initViews() {
        setTitle(getString(R.string.isDownloadingContent))
        rootView.findViewById<ImageView>(R.id.left_img).setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View?) {
        dismissDialog()
    }

    /**
     * This value is applied to the dialog window in onCreateDialog. The method is not open, so
     * every subclass gets Gravity.CENTER.
     */
    fun getGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * 设置关闭消息监听
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }

    /**
     * 设置标题信息
     */
    fun setTitle(content: String) {
        rootView.findViewById<TextView>(R.id.progressTitle).text = content
    }

    /**
     * 设置状态信息
     */
    fun setStatus(content: String) {
        rootView.findViewById<TextView>(R.id.progressStatus).text = content
    }

    /**
     * 展示网络错误
     */
    fun showNetworkError() {
        setTitle(getString(R.string.networkErrorContent))
        val progressView = rootView.findViewById<ProgressBar>(R.id.progressView)
        progressView.visibility = View.GONE
    }

    /**
     * 关闭当前弹窗
     */
    fun dismissDialog() {
        // Dismissal exceptions are caught and printed, so calls from the close click or from
        // onDestroy never propagate them.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun clearViews() {
        cachedViews.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before onCreateDialog builds the dialog, or the no-title
        // full-screen theme would not apply.
        setStyle(STYLE_NO_TITLE, R.style.DemandDialogFullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        try {
            dialog.window?.setGravity(getGravity())
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = try {
            inflater.inflate(com.cytavel.hellobikeatlas.R.layout.fragment_demand_progress, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        (this.rootView.parent as? ViewGroup)?.removeView(this.rootView)
        this.rootView.removeAllViews()
        if (rootView != null) {
            this.rootView.addView(rootView)
        }
        initViews()
        return this.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Touches outside the dialog and the back key both dismiss it, which reaches onDismiss and
        // the forwarded listener.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the dialog be added after the host has saved its state,
        // where a plain commit would throw.
        manager.beginTransaction().apply {
            add(this@BaseProgressFragment, tag)
        }.commitAllowingStateLoss()
    }

}
