/*
 * Turns the result string a mini program hands back into local broadcasts carrying an int code
 * extra and a String msg extra. Empty input, or input that is not a JSON object, ends the call
 * with nothing sent. The pay and wxPayScoreConfirmJL types and a non-empty lklOrderNo are tested
 * one after another, not as alternatives, so one payload can send more than one broadcast unless
 * an early return stops it. Receivers must register through LocalBroadcastManager on these action
 * names, since nothing is sent system-wide.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONObject

/**
 * 小程序调起支付结果，信息通过广播传递
 *
 */
class MiniProgramResultHandler {

    companion object {
        /**
         * 解析小程序返回的[data]，按type或lklOrderNo将结果通过本地广播发出
         */
        fun handleResult(context: Context, data: String?) {

            if (data.isNullOrEmpty()) {
                return
            }

            val rep = try {
                JSONObject(data)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            val type = rep.optString("type")
            if ("pay" == type) {
                // A missing data object returns from the whole method, so the later checks,
                // including lklOrderNo, are skipped.
                val rJSON: JSONObject = rep.optJSONObject("data") ?: return
                // -1 when code is absent or not a number.
                val respCode = rJSON.optInt("code", -1)
                // optString gives the failure text when msg is absent.
                val msg = rJSON.optString("msg", "支付失败")
                // Sent whatever the code is; receivers tell success from failure by the code
                // extra.
                val successIntent = Intent("com.cytavel.pay.wechat.miniprogram")
                successIntent.putExtra("code", respCode)
                successIntent.putExtra("msg", msg)
                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                localBroadcastManager.sendBroadcast(successIntent)
                Log.i("MiniProgramResult", "小程序间联支付结果：$respCode : $msg")
            }

            if ("wxPayScoreConfirmJL" == type){
                val rJSON: JSONObject = rep.optJSONObject("data") ?: return

                val respCode = rJSON.optInt("code", -1)

                val msg = rJSON.optString("msg") ?: ""
                val successIntent = Intent("com.cytavel.pay.wechat.payscoreconfirmjl")
                successIntent.putExtra("code", respCode)
                successIntent.putExtra("msg", msg)
                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                localBroadcastManager.sendBroadcast(successIntent)
                Log.i("MiniProgramResult", "微信分间联确认模式 结果：$respCode : $msg")

            }


            // Tested whatever the type; optString yields an empty string for an absent key, which
            // skips this branch.
            val lklOrderNo = rep.optString("lklOrderNo")
            if (!lklOrderNo.isNullOrEmpty()) {
                // 拉卡拉小程序间联
                val result = rep.optJSONObject("result") ?: return
                val resultStatus = result.optInt("code", -1)
                val resultStatusMsg = result.optString("message") ?: "支付失败"
                val successIntent1 =
                    Intent("com.cytavel.pay.wechat.thirdpartyminiprogram")
                successIntent1.putExtra("code", resultStatus)
                successIntent1.putExtra("msg", resultStatusMsg)
                val localBroadcastManager = LocalBroadcastManager.getInstance(context)
                localBroadcastManager.sendBroadcast(successIntent1)
                Log.i("MiniProgramResult", "拉卡拉间联支付结果：$resultStatus : $resultStatusMsg")
            }
        }
    }
}
