package com.cytavel.facebundle.custom.help

import android.app.Activity
import android.app.Fragment
import android.content.Intent

/**
 * Starts an activity for a result on behalf of an activity that is not written to receive it:
 * a headless fragment added to that activity starts it and hands the result to the callback,
 * then removes itself.
 */
class ActivityResultHelper(private val activity: Activity) {

    @Suppress("DEPRECATION")
    fun startForResult(intent: Intent, requestCode: Int, callback: ActivityResultCallback2) {
        val manager = activity.fragmentManager
        val fragment = ResultFragment()
        fragment.requestCode = requestCode
        fragment.intent = intent
        fragment.callback = callback
        manager.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss()
        manager.executePendingTransactions()
    }

    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        var requestCode = 0
        var intent: Intent? = null
        var callback: ActivityResultCallback2? = null

        override fun onAttach(activity: Activity?) {
            super.onAttach(activity)
            intent?.let { startActivityForResult(it, requestCode) }
            intent = null
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != this.requestCode) return
            val resultCallback = callback
            callback = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            resultCallback?.onResult(resultCode, data)
        }
    }

    private companion object {
        const val TAG = "face_activity_result_"
    }
}
