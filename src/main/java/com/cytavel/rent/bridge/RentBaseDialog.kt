/*
 * Base for dialog fragments that place a subclass layout inside a wrapper FrameLayout and show it
 * as a themed centered dialog or as a bottom sheet, depending on isBottomSheet. The host activity
 * captured in onAttach backs toasts, loading indicators and bottom sheet creation, so those calls
 * are guarded until it is set. A coroutine scope is created with each view and cancelled on
 * dismiss, view destruction and onDismiss, while an optional presenter receives lifecycle events.
 * Showing and dismissing fall back to state-loss-tolerant transactions when the normal calls
 * throw.
 */
package com.cytavel.rent.bridge

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class RentBaseDialog : DialogFragment(), DialogInterface, ErrorView, MessageView,
    LoadingView2, ErrorCallback {

    /**
     * Every lifecycle hook skips forwarding while this is null; onDestroy clears it.
     */
    private var presenter: BasePresenter? = null
    /**
     * Set in onAttach; reading it earlier throws, which is why callers check isInitialized first.
     */
    private lateinit var activity: Activity
    private lateinit var rootView: FrameLayout
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Used only when the host is not a BaseActivity; otherwise loading is delegated to the host.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Recreated in each onCreateView, so a rebuilt view gets a fresh scope.
     */
    private var disposer: JobCoroutineScope? = null

    abstract fun getLayoutId(): Int

    open fun isBottomSheet() = false

    /**
     * A ratio of 1 or more means full width; for example 0.8 on a 1080-pixel-wide screen gives 864
     * pixels. Height stays wrap-content, and bottom sheets or dialogs without a window are left
     * alone.
     */
    fun setDialogWidth(widthRatio: Float = 0.8f) {
        if (isBottomSheet()) {
            return
        }
        val window = dialog?.window ?: return
        val value = if (widthRatio >= 1f) ViewGroup.LayoutParams.MATCH_PARENT else {
            ( resources.displayMetrics.widthPixels * widthRatio).toInt()
        }
        window.setLayout(
            value,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    protected fun setActivity(activity: Activity) {
        this.activity = activity
    }

    protected fun setRootView(view: FrameLayout) {
        this.rootView = view
    }

    /**
     * The class name serves as the fragment tag, so instances of one subclass share a tag.
     */
    fun showInManager(fragmentManager: FragmentManager) {
        this.show(fragmentManager, javaClass.name)
    }

    /**
     * Drops the toast when there is no host yet, the host is finishing, or the message is empty;
     * toast errors are only logged.
     */
    protected fun toast(msg: String) {
        if (!this::activity.isInitialized) {
            return
        }
        if (isActivityFinishing()) {
            return
        }
        if (msg.isEmpty()) {
            return
        }
        try {
            HMUIToast.toast(requireHostActivity(), msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun requireHostActivity(): Activity {
        return activity
    }

    override fun cancel() {
        val dialog = dialog
        if (dialog != null) {
            dialog.cancel()
        }
    }

    protected fun getRootView(): FrameLayout {
        return rootView
    }

    /**
     * The scope is cancelled first; if the regular dismiss throws, the state-loss variant is
     * tried.
     */
    override fun dismiss() {
        disposer?.cancelJob()
        try {
            super.dismiss()
        }catch (e:Exception){
            dismissAllowingStateLoss()
        }
    }

    /**
     * 宿主Activity是否正在结束
     */
    protected fun isActivityFinishing(): Boolean {
        // Throws if called before onAttach, so each caller checks isInitialized first.
        return requireHostActivity().isFinishing
    }

    /**
     * Bottom sheets keep the fragment's default theme; other dialogs use the rent dialog style,
     * which onCreateDialog also receives through theme.
     */
    override fun getTheme(): Int {
        return if (isBottomSheet()) {
            super.getTheme()
        } else {
            R.style.AppTheme_RentDialog
        }
    }

    override fun hideLoading() {
        if (!this::activity.isInitialized) {
            return
        }
        if (isActivityFinishing()) {
            return
        }
        if (!isAdded) {
            return
        }
        val hostActivity = requireHostActivity()
        if (hostActivity is BaseActivity) {
            hostActivity.hideLoading()
        } else {
            // The reference is cleared only after a visible dialog is dismissed; a hidden one is
            // kept.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setActivity(activity)
    }

    /**
     * Listeners receive this fragment rather than the inner Dialog, which the DialogInterface
     * implementation allows.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (cancelListener != null) {
            cancelListener!!.onCancel(this)
        }
    }

    /**
     * Bottom sheets are built on the host activity, so this relies on onAttach having run.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (isBottomSheet()) {
            return BottomSheetDialog(requireHostActivity(), theme)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        disposer = JobCoroutineScope()
        setRootView(FrameLayout(requireHostActivity()))
        val layoutId = getLayoutId()
        // A zero or negative id leaves the wrapper empty, and a failed inflate is logged and also
        // leaves it empty. Inflating with a null parent means the layout root's own layout params
        // are not applied.
        if (layoutId > 0) {
            var contentView: View? = null
            try {
                contentView = inflater.inflate(layoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (contentView != null) {
                getRootView().addView(contentView)
            }
        }
        // The presenter's onCreate runs only after the content is already in the wrapper.
        if (presenter != null) {
            presenter!!.onCreate()
        }
        return getRootView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.onDestroy()
        }
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposer?.cancelJob()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss(this)
        }
        disposer?.cancelJob()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (presenter != null) {
            presenter!!.onLowMemory()
        }
    }

    override fun onPause() {
        super.onPause()
        if (presenter != null) {
            presenter!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (presenter != null) {
            presenter!!.onResume()
        }
        // Width is reapplied on every resume with the default 0.8 ratio.
        setDialogWidth()
    }

    override fun onStop() {
        super.onStop()
        if (presenter != null) {
            presenter!!.onStop()
        }
    }

    /**
     * If the normal show throws, for example after state was saved, the fragment is added with
     * commitAllowingStateLoss; a second failure is only logged.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    override fun showError(error: String) {
        toast(error)
    }

    override fun showLoading() {
        // Delegates with a fixed default tip text.
        showLoading("\u52a0\u8f7d\u4e2d\u2026")
    }

    override fun showLoading(msg: String) {
        if (!this::activity.isInitialized) {
            return
        }
        if (isActivityFinishing()) {
            return
        }
        if (!isAdded) {
            return
        }
        val hostActivity = requireHostActivity()
        if (hostActivity is BaseActivity) {
            hostActivity.showLoading(msg)
        } else {
            // A new loading dialog is built only when none exists or the current one is hidden; a
            // showing dialog keeps its earlier tip text. Back press and outside touches can cancel
            // it.
            if (loadingDialog == null || !loadingDialog!!.isShowing) {
                val builder = HMUILoadingDialog.Builder(
                    requireHostActivity()
                )
                builder.setTipWord(msg)
                loadingDialog = builder.build()
                loadingDialog?.setCanceledOnTouchOutside(true)
                loadingDialog?.setCancelable(true)
            }
            if (loadingDialog != null) {
                loadingDialog!!.show()
            }
        }
    }

    override fun showMessage(msg: String) {
        toast(msg)
    }
}
