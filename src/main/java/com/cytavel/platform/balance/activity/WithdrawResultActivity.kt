/*
 * Renders a withdrawal result page through the shared DSL host, using data passed in the launching
 * intent. It supplies no live data and leaves the retry and server-data callbacks empty, so the
 * page is built once in onCreate, and the page's close call finishes the activity.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.AuthResultUtil
import com.cytavel.rentcar.R

class WithdrawResultActivity : CommonDSLActivity() {

    companion object {}

    override fun getPageTitle(): String {
        return getString(R.string.pb_withdraw_result_title)
    }

    override fun stateLiveData(): MutableLiveData<ApiState.State>? {
        return null
    }

    override fun dataLiveData(): MutableLiveData<Map<String, Any>>? {
        return null
    }

    override fun onRetry() {
    }

    override fun onDataFromServer(dataFromServer: Map<String, Any?>) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a Map, becomes null and is still passed to the
        // parser.
        val map = intent.getSerializableExtra("withdrawResultData") as? Map<String, Any>
        loadDsl(null, AuthResultUtil.parse(map))
    }

    override fun handleNativeCall(params: Map<String, Any?>) {
        when (params["method"]) {
            "pbClosePageAndRedirectBalancePage" -> finish()
        }
    }

}
