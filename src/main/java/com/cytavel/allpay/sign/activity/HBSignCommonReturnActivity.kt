/*
 * Finishes right after turning the launching intent's deep-link path into a local broadcast. The
 * URI path picks one of two broadcast actions. Any other path, or an intent with no data URI (read
 * as an empty string), sends nothing and just closes.
 */
package com.cytavel.allpay.sign.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.utils.ActivityUtils

class HBSignCommonReturnActivity : AppCompatActivity() {
    companion object{

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.initStatusBar(this)
        super.onCreate(savedInstanceState)
        val data = intent?.data?.path ?: ""
        when (data) {
            "/settlebalance/sign/success" -> {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cytavel.pay.balance.sign.success"))
            }
            "/zhima/apso/cancel" -> {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cytavel.pay.zhima.apso.cancel"))
            }
        }
        finish()
    }
}
