/*
 * Base class for dialog fragments that places a subclass layout inside a FrameLayout root and
 * passes that root to the subclass. onCreateDialog centres the window and sets the keyboard to
 * hidden with resize mode. onCreateView inflates getLayoutId() and then calls initView, and
 * onStart calls setupDialog each time the fragment starts. A coroutine scope is created with each
 * view and cancelled in onDestroyView. show commits its transaction with state loss allowed.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope

abstract class BaseDialogFragment : DialogFragment() {

    private var stateHelper: JobCoroutineScope? = null
    private var presenter: BasePresenter? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    abstract fun setupDialog(dialog: Dialog?)

    /**
     * Built on first access, which needs the fragment to be attached to a context.
     */
    protected val rootLayout: FrameLayout by lazy { FrameLayout(requireContext()) }

    fun getDialogStyle(): Int {
        return DialogFragment.STYLE_NORMAL
    }

    fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getDialogStyle() supplies the theme argument; its value 0 leaves the default dialog
        // theme in place.
        setStyle(DialogFragment.STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Failures while setting up the window are printed, and the dialog is returned anyway.
            try {
                window?.setGravity(getGravity())
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                setOnDismissListener(dismissListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A fresh scope with each view creation pairs with the cancel in onDestroyView.
        stateHelper = JobCoroutineScope()
        // An id of zero or below skips inflation, and an inflation exception also leaves the root
        // empty; initView still runs in both cases.
        this.getLayoutId().takeIf { it > 0 }?.let {
            var contentView: View? = null
            try {
                // Inflating with a null parent means the layout's own root layout params are not
                // applied.
                contentView = inflater.inflate(it, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            contentView?.let {
                rootLayout.addView(it)
            }
        }
        initView(rootLayout, savedInstanceState)
        presenter?.onCreate()
        return rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stateHelper?.apply {
            cancelJob()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the dialog exists, so subclasses can size or style its window
        // here.
        setupDialog(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 通过事务添加并允许状态丢失后提交
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Committing with state loss allowed avoids an exception after onSaveInstanceState, but
        // the add may be lost if state is later restored.
        ft.commitAllowingStateLoss()
    }
}
