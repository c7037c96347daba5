package com.cytavel.userbundle.business.wallet.withhold

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.detain.PfpSignManager
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.await
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem
import com.cytavel.userbundle.business.wallet.withhold.model.service.WithholdService
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * The withholding (pay without password) page: the channels the server offers the user
 * (user.account.agreementList), picked in UserSelectSignDialog and signed through the pay module's
 * PfpSignManager; a signed channel is no longer offered. None offered: nothing to sign.
 */
class WithholdActivity : BaseBackActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WithholdActivity::class.java))
        }
    }

    private var channels: List<SignChannelItem> = emptyList()

    override fun getContentView(): Int = R.layout.user_wallet_activity_withhold

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        topBar.setTitle(R.string.user_str_withhold_title)
        findViewById<View>(R.id.withhold_sign_tv).setOnClickListener { showChannels() }
        loadChannels()
    }

    private fun loadChannels() {
        coroutine.launch {
            val result = ApiServiceLocator.getService(WithholdService::class.java)
                .getAgreementList(WithholdListAction()).await(showError = true)
            val rows = result.data
            if (!result.isSuccess || rows == null || isFinishing) {
                return@launch
            }
            val gson = Gson()
            channels = gson.fromJson(gson.toJson(rows), object : TypeToken<List<SignChannelItem>>() {}.type)
            findViewById<TextView>(R.id.withhold_tip_tv).setText(
                if (channels.isEmpty()) R.string.user_str_withhold_all_signed else R.string.user_str_withhold_tip)
            findViewById<View>(R.id.withhold_sign_tv).visibility = if (channels.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun showChannels() {
        val dialog = UserSelectSignDialog(this, channels, getString(R.string.user_str_withhold_choose))
        dialog.channelClickListener = { channel ->
            dialog.dismiss()
            sign(channel)
        }
        dialog.show()
    }

    private fun sign(channel: String) {
        val data = SignContractBean().apply {
            signChannel = channel
            needLoadingView = true
        }
        PfpSignManager().sign(this, data, object : SignCallback {
            override fun onSuccess() {
                showMessage(getString(R.string.user_str_withhold_signed))
                loadChannels()
            }

            override fun onFail(code: Int, msg: String?) {
                showError(msg)
                loadChannels()
            }
        })
    }
}
