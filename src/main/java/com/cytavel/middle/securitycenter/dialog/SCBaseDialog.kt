/*
 * A base DialogFragment that shows a subclass layout either as a centred dialog or as a bottom
 * sheet, depending on isBottomSheet(). onAttach stores the host activity. onCreateView then makes
 * a fresh coroutine scope and a FrameLayout root, inflates getLayoutId() into that root and starts
 * the optional presenter. The later lifecycle callbacks pass through to that presenter until
 * onDestroyView cancels the scope and drops the presenter. The error, message and loading views
 * become toasts and loading dialogs. When the host is a BaseActivity, loading is handed to the
 * host instead.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class SCBaseDialog : DialogFragment(), DialogInterface, ErrorView, MessageView, LoadingView2,
    ErrorCallback {
    /**
     * Set only in onAttach. Reading it earlier throws, which is why showToast, showLoading and
     * hideLoading check isInitialized first.
     */
    private lateinit var activity: Activity
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Replaced by a new scope on every onCreateView. Its children are cancelled in onDismiss and
     * its job in onDestroyView.
     */
    private var disposables: JobCoroutineScope? = null
    /**
     * Used only when the host activity is not a BaseActivity, which shows loading itself.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    private var presenter: BasePresenter? = null
    private lateinit var rootView: FrameLayout
    /**
     * Keyed by view id and emptied by clearViewCache from onDestroyView, so views from a destroyed
     * hierarchy are not handed out after the view is recreated.
     */
    protected val viewCache: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }

    // Re-expands the sheet as soon as the user starts dragging it, so it cannot be dragged closed.
    internal class SheetStateCallback(val behavior: BottomSheetBehavior<View>) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Goes through requireHostActivity, so it may only be read after onAttach.
     */
    private val isActivityFinishing: Boolean
        get() = requireHostActivity().isFinishing

    /**
     * A value of zero or less makes onCreateView return the empty root container with no content
     * inflated.
     */
    abstract fun getLayoutId(): Int

    /**
     * Returns null before the view exists or when the id is absent. Nulls are not cached, so a
     * later call searches again.
     */
    open fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Centred dialogs only, reapplied on every onResume. For example, a 1080 px wide screen with
     * ratio 0.8 gives 864 px, while any ratio of 1 or more gives MATCH_PARENT. The transparent
     * background leaves only the layout's own background visible.
     */
    fun setDialogWidth(widthRatio: Float = 0.8f) {
        if (isBottomSheet()) {
            return
        }
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(
                if (widthRatio >= 1f) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    (resources.displayMetrics.widthPixels * widthRatio).toInt()
                },
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    protected fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    protected fun setRootContainer(rootContainer: FrameLayout) {
        this.rootView = rootContainer
    }

    /**
     * Uses the class name as the fragment tag. The showNow override ignores the call while the
     * dialog is already showing.
     */
    open fun show(fragmentManager: FragmentManager) {
        showNow(fragmentManager, javaClass.name)
    }

    /**
     * Drops the message silently when not yet attached, when the host is finishing or when the
     * text is empty. Toast failures are printed, not thrown.
     */
    protected fun showToast(msg: String) {
        if (!::activity.isInitialized) {
            return
        }
        if (isActivityFinishing) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            return
        }
        try {
            HMUIToast.toast(requireHostActivity(), msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancel() {
        dialog?.cancel()
    }

    protected fun requireHostActivity(): Activity {
        return activity
    }

    /**
     * If the normal dismiss throws, for example after the fragment state has been saved, it falls
     * back to dismissing without keeping state.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    protected fun getRootContainer(): FrameLayout {
        return rootView
    }

    protected fun getDisposables(): JobCoroutineScope? {
        return disposables
    }

    fun isDialogShowing(): Boolean {
        return dialog != null && dialog?.isShowing == true
    }

    /**
     * Subclasses return true to get a BottomSheetDialog with the theme from super.getTheme() and
     * no width change from setDialogWidth.
     */
    open fun isBottomSheet(): Boolean {
        return false
    }

    override fun getTheme(): Int {
        return if (isBottomSheet()) {
            super.getTheme()
        } else {
            R.style.SC_Dialog_Base_Default
        }
    }

    /**
     * Must run once the view sits inside the bottom sheet's FrameLayout, whose CoordinatorLayout
     * params carry the BottomSheetBehavior. It returns quietly when there is no view yet.
     */
    fun attachBottomSheetCallback() {
        if (isBottomSheet()) {
            val container = view ?: return
            val layoutParams =
                (container.parent as FrameLayout).layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as BottomSheetBehavior<View>?
            behavior?.setBottomSheetCallback(SheetStateCallback(behavior))
        }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Mirrors showLoading. A BaseActivity host hides its own loading; otherwise the dialog's own
     * loading dialog is dismissed and cleared, so the next showLoading builds a new one.
     */
    override fun hideLoading() {
        if (!::activity.isInitialized) {
            return
        }
        if (!isActivityFinishing && isAdded) {
            if (requireHostActivity() is BaseActivity) {
                (requireHostActivity() as BaseActivity).hideLoading()
            } else if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * True when the stored user info holds a non-empty value.
     */
    protected fun hasCachedValue(): Boolean {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getValue())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        setActivity(activity)
    }

    /**
     * Forwards to the optional cancel listener, passing this fragment as the DialogInterface.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(this)
    }

    /**
     * A bottom sheet is built on the host activity with getTheme(), so a subclass that overrides
     * getTheme styles the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheet()) {
            BottomSheetDialog(requireHostActivity(), getTheme())
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        disposables = JobCoroutineScope()
        val rootContainer = FrameLayout(requireHostActivity())
        setRootContainer(rootContainer)
        val layoutId = getLayoutId()
        // A layout id of zero or less, or a failed inflation, leaves the root empty but still
        // returns it.
        if (layoutId > 0) {
            var contentView: View? = null
            try {
                // Inflated without a parent, so the root element's layout params are not applied
                // inside the FrameLayout.
                contentView = inflater.inflate(layoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            contentView?.also {
                getRootContainer().addView(it)
            }
        }
        presenter?.onCreate()
        return getRootContainer()
    }

    /**
     * Cancels the scope first, then destroys and drops the presenter, so presenter callbacks stop
     * after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.cancelJob()
        presenter?.onDestroy()
        presenter = null
        clearViewCache()
    }

    /**
     * The dismiss listener receives this fragment. Only the scope's children are cancelled here,
     * and the scope itself is cancelled in onDestroyView.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(this)
        disposables?.cancelChildren()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Reapplies the default 0.8 width ratio each time the dialog resumes.
        setDialogWidth()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun showError(msg: String) {
        showToast(msg)
    }

    override fun showLoading() {
        showLoading("加载中…")
    }

    /**
     * A loading dialog that is already showing is reused as it is, so its tip word stays the one
     * it was built with. Otherwise a new dialog is built that the user can cancel by back or by
     * tapping outside.
     */
    override fun showLoading(msg: String) {
        if (!::activity.isInitialized) {
            return
        }
        if (!isActivityFinishing && isAdded) {
            if (requireHostActivity() is BaseActivity) {
                (requireHostActivity() as BaseActivity).showLoading(msg)
            } else {
                if (loadingDialog == null || loadingDialog!!.isShowing.not()) {
                    loadingDialog = HMUILoadingDialog.Builder(requireHostActivity())
                        .apply { setTipWord(msg) }
                        .build()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                }
                loadingDialog?.show()
            }
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * If the normal showNow throws, the fragment is added in a transaction committed now while
     * allowing state loss. A second failure is only printed.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            if (isDialogShowing()) {
                return
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            try {
                manager.beginTransaction().apply {
                    add(this@SCBaseDialog, tag)
                    commitNowAllowingStateLoss()
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
}
