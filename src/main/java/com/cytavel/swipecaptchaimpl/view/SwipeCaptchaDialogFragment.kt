/*
 * Shows a full-width, centered dialog that holds the swipe captcha layout, with the style set in
 * onCreate and the window sized in onStart. Either or both listeners are set through their
 * setters. The close button then dismisses the dialog and reports code 2001 to each listener that
 * is non-null, passing the V2 one an extra null argument. show(manager) uses a fixed tag and goes
 * through the overriding show, which executes the transaction immediately and ignores any
 * exception.
 */
package com.cytavel.swipecaptchaimpl.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.rentcar.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2

class SwipeCaptchaDialogFragment : DialogFragment() {

    private var listener:OnSwipeCaptchaListener ? =null
    private var listenerV2:OnSwipeCaptchaListenerV2 ? =null

    private lateinit var rootView: View

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            decorView.setPadding(0,0,0,0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the view or swipeDialogCloseRl is missing. isAdded stops a late click
        // from acting on a detached fragment.
        view?.findViewById<RelativeLayout>(R.id.swipeDialogCloseRl)!!.setOnClickListener {
            if (isAdded) {
                dismiss()
                listener?.onFail(2001,"")
                listenerV2?.onFail(2001,"",null)
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede dialog creation, which comes after onCreate.
        setStyle(STYLE_NO_TITLE,R.style.swipeCaptchaDialog)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.cytavel.hellobikeatlas.R.layout.hello_view_swipe_captcha,container)
    }

    override fun onStart() {
        super.onStart()
        // Window sizing waits for onStart because the dialog's window exists only by then.
        initDialog()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView =view
    }


    fun setOnSwipeCaptchListener(listener:OnSwipeCaptchaListener?){
        this.listener=listener
    }

    fun setOnSwipeCaptchaListenerV2(listenerV2:OnSwipeCaptchaListenerV2?){
        this.listenerV2=listenerV2
    }
    fun show(manager: FragmentManager) {
        show(manager,"swipeCaptchaDialog")
    }
    /**
     * Throws UninitializedPropertyAccessException if called before onViewCreated.
     */
    fun getRootView() = rootView

    override fun show(manager: FragmentManager,tag:String?){
        try {
            // Exceptions from this call or from the following executePendingTransactions, such as
            // showing after state is saved, are dropped silently.
            super.show(manager,tag)
            //立即提交事物
            manager.executePendingTransactions()
        }catch (e:Exception){

        }
    }
}
