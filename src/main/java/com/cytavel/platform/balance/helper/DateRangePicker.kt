/*
 * Shows a bottom-anchored date range picker that the loader builds from a style URL, seeded with a
 * start date and a selected date, and hands the chosen range back to the caller. The loader
 * callback shows the insert once it has loaded. The range arrives separately, through the event
 * listener's onCallNative with the action timePickerResult.
 */
package com.cytavel.platform.balance.helper

import android.content.Context
import android.view.Gravity
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.loader.LoaderFactory
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.ErrorListener

object DateRangePicker {

    fun showDatePicker(
        context: Context,
        styleUrl: String?,
        startDate: String?,
        selectDate: String?,
        selectBlock: (startDate: String, endDate: String) -> Unit
    ) {
        // A missing start date, selected date or style URL ends the call silently; nothing is
        // shown and selectBlock is never invoked.
        if (startDate.isNullOrEmpty()) return
        if (selectDate.isNullOrEmpty()) return
        if (styleUrl.isNullOrEmpty()) return
        LoaderFactory
            .createLoader(context, object : InsertLoadCallback.InsertLoadCallbackAdapter() {
                override fun onLoaded(wkInsert: WKInsert) {
                    wkInsert.show()
                    wkInsert.setListener(object : InsertListener {
                        // Dismiss and show events are ignored, so closing the picker without a
                        // result leaves selectBlock uncalled.
                        override fun onDismiss(flag: Boolean) {
                            // do nothing

                        }

                        override fun onShow() {
                            // do nothing

                        }
                    })
                }
            })
            .load(
                LoaderConfig.LoaderConfigBuilder()
                    .setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    .setStyleUrl(styleUrl)
                    .setParams(
                        hashMapOf(
                            "startDate" to startDate,
                            "selectDate" to selectDate
                        )
                    )
                    .setEventListener(object : ErrorListener {
                        override fun onCallNative(params: Map<String, Any>) {
                            val action = params["action"]
                            // A data entry that is absent or not a map becomes an empty map, so
                            // the lookups below yield null instead of throwing.
                            val data = params["data"] as? Map<String, Any?> ?: mapOf<String, Any?>()
                            if (action == "timePickerResult") {
                                // 处理 data 数据,data 为日期范围
                                val startTime = data["startDate"] as? String
                                val endTime = data["endDate"] as? String
                                // The callback fires only when both ends are non-empty strings; a
                                // result carrying a start date but no end date is ignored.
                                if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
                                    selectBlock.invoke(startTime, endTime)
                                }
                            }
                        }

                    })
                    .build()
            )
    }
}
