package com.cytavel.rent.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cytavel.rent.utils.PrivacyUtils
import com.cytavel.rentcar.R

/**
 * The privacy policy dialog the home shows on first start: agreeing records the consent, and the
 * result callback hears the user's answer.
 */
class PrivacyFragment : DialogFragment() {
    private var resultCallback: ((Boolean) -> Unit)? = null

    fun setResultCallback(callback: (Boolean) -> Unit) {
        resultCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rent_fragment_privacy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.rent_privacy_agree).setOnClickListener {
            PrivacyUtils.setPrivacyAgreed(requireContext(), true)
            answer(true)
        }
        view.findViewById<View>(R.id.rent_privacy_disagree).setOnClickListener { answer(false) }
    }

    private fun answer(agreed: Boolean) {
        dismissAllowingStateLoss()
        resultCallback?.invoke(agreed)
    }
}
