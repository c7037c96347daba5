/*
 * Shows a bottom-anchored dynamic filter popup for bills, loaded from a style URL, and returns the
 * chosen pay channel and pay type. The conditions are turned into generic maps through a JSON
 * round trip and passed as loader params. When the popup makes a native call with action
 * billFilterResult, its data is parsed back into BillQueryCondition objects and handed to
 * selectBlock. Nothing is shown when the style is empty or both lists are empty.
 */
package com.cytavel.platform.balance.helper

import android.content.Context
import android.view.Gravity
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.loader.LoaderFactory
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoadCallback.InsertLoadCallbackAdapter
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.platform.balance.model.response.BillQueryCondition

object BillFilterHelper {

    fun showBillFilter(
        context: Context,
        style: String?,
        payChannels: List<BillQueryCondition>?,
        payTypes: List<BillQueryCondition>?,
        selectPayChannel: BillQueryCondition?,
        selectPayType: BillQueryCondition?,
        selectBlock: (BillQueryCondition?, BillQueryCondition?) -> Unit
    ) {
        if (style.isNullOrEmpty()) {
            return
        }
        // One non-empty list is enough to show the popup.
        if (payChannels.isNullOrEmpty() && payTypes.isNullOrEmpty()) {
            return
        }
        // The insert is shown as soon as it loads; its show and dismiss callbacks do nothing, so
        // closing without a result never calls selectBlock.
        val loader = LoaderFactory.createLoader(context, object : InsertLoadCallbackAdapter() {
            override fun onLoaded(insert: WKInsert) {
                insert.show()
                insert.setListener(object : InsertListener {
                    override fun onShow() {

                    }

                    override fun onDismiss(isTimeout: Boolean) {

                    }
                })
            }

        })
        val params = hashMapOf<String, Any?>()
        // Serialising to JSON and parsing back as Map turns the model objects into plain maps and
        // lists for the params; the two selections go the same way.
        params["payChannels"] = JsonUtils2.fromJsonList(JsonUtils2.toJson(payChannels), Map::class.java)
        params["payTypes"] = JsonUtils2.fromJsonList(JsonUtils2.toJson(payTypes), Map::class.java)
        params["selectPayChannel"] = JsonUtils2.fromJson(JsonUtils2.toJson(selectPayChannel), Map::class.java)
        params["selectPayType"] = JsonUtils2.fromJson(JsonUtils2.toJson(selectPayType), Map::class.java)
        val config = LoaderConfig.LoaderConfigBuilder()
            .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .setStyleUrl(style)
            .setParams(params)
            .setEventListener(object : ErrorListener {
                override fun onCallNative(map: Map<String, Any>) {
                    val action = map["action"];
                    val data = map["data"];
                    // Other actions are ignored; for billFilterResult, data that isn't a map or a
                    // missing selection still calls selectBlock, with null for that value.
                    val paramsMap = data as? Map<String, Any?>
                    if (action == "billFilterResult") {
                        val payChannel = paramsMap?.get("selectPayChannel") as? Map<String?, Any?>
                        val payType = paramsMap?.get("selectPayType") as? Map<String?, Any?>
                        val payChannelValue = payChannel?.let { JsonUtils2.fromJson(JsonUtils2.toJson(it), BillQueryCondition::class.java) }
                        val payTypeValue = payType?.let { JsonUtils2.fromJson(JsonUtils2.toJson(it), BillQueryCondition::class.java) }
                        selectBlock.invoke(payChannelValue, payTypeValue)

                    }
                }

            })
            .build()
        loader.load(config)
    }

}
