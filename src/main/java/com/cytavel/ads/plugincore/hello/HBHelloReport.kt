/*
 * Reports user events for hello-platform ad creatives through two channels: exposure and click
 * behaviour events go to HiUbtManager, while per-creative callbacks go through
 * HBHelloReportManager.report keyed by an ad space. reportImpression and the click methods funnel
 * into reportEvent, which copies tracker fields into a CreativeCallBackInfos; the expose and click
 * helpers copy the same tracker fields into UBT events. The creative's isExposure and isClick
 * flags carry dedupe state across calls, and negative feedback also sends a request to the server
 * from a coroutine.
 */
package com.cytavel.ads.plugincore.hello

import android.content.Context

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.base.http.request.info.CreativeCallBackInfos
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.ReportFeedbackRequest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.feedback.FeedbackClickInterface
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.IReporter
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse

import kotlinx.coroutines.launch

internal object HBHelloReport : FeedbackClickInterface, IReporter {
    //曝光
    const val SHOWED_EVENT = "SHOWED"

    //点击
    const val CLICK_EVENT = "CLICK"

    /**
     * 点击上报解析
     */
    private fun processClickEvent(clickEvent: ClickButtonEvent, creativeBean: HBAdCreativeBean) {
        // The tracker may be null; each field then goes in as null, except roll_num, which falls
        // back to 0.
        creativeBean.tracker.also { tracker ->
            clickEvent.putBusinessInfo("roll_num", tracker?.roll_num ?: 0)
            clickEvent.putBusinessInfo("module_id", tracker?.moduleId)
            clickEvent.putBusinessInfo("elem_id", tracker?.elem_id)
            clickEvent.putBusinessInfo("create_id", tracker?.create_id)
            clickEvent.putBusinessInfo("task_name", tracker?.task_name)
            clickEvent.putBusinessInfo("task_id", tracker?.task_id)
            clickEvent.putBusinessInfo("child_task_name", tracker?.child_task_name)
            clickEvent.putBusinessInfo("child_task_id", tracker?.child_task_id)
            clickEvent.putBusinessInfo("ai_sentence", tracker?.ai_sentence)
            clickEvent.putBusinessInfo("material_id", tracker?.material_id)

            // business_id is plan_business_id read from the tracker's params JSON and converted
            // with toString; a missing map or key gives an empty string, e.g. params
            // {"plan_business_id":"b7"} yields "b7".
            val paramsMap = JsonUtils.fromJsonToMap(tracker?.params)
            val bizId = paramsMap?.get("plan_business_id")?.toString() ?: ""
            clickEvent.putBusinessInfo("business_id", bizId)

            // 原始 params 字段
            val paramsJson = tracker?.params ?: ""
            clickEvent.putBusinessInfo("params", paramsJson)
        }
    }

    /**
     * 上报曝光
     */
    private fun processExposeEvent(exposeEvent: ExposeEvent, creativeBean: HBAdCreativeBean) {
        creativeBean.tracker.also { tracker ->
            exposeEvent.putBusinessInfo("roll_num", tracker?.roll_num ?: 0)
            exposeEvent.putBusinessInfo("module_id", tracker?.moduleId)
            exposeEvent.putBusinessInfo("elem_id", tracker?.elem_id)
            exposeEvent.putBusinessInfo("create_id", tracker?.create_id)
            exposeEvent.putBusinessInfo("task_name", tracker?.task_name)
            exposeEvent.putBusinessInfo("task_id", tracker?.task_id)
            exposeEvent.putBusinessInfo("child_task_name", tracker?.child_task_name)
            exposeEvent.putBusinessInfo("child_task_id", tracker?.child_task_id)
            exposeEvent.putBusinessInfo("ai_sentence", tracker?.ai_sentence)
            exposeEvent.putBusinessInfo("material_id", tracker?.material_id)

            val paramsMap = JsonUtils.fromJsonToMap(tracker?.params)
            val bizId = paramsMap?.get("plan_business_id")?.toString() ?: ""
            exposeEvent.putBusinessInfo("business_id", bizId)

            // 原始 params 字段
            val paramsJson = tracker?.params ?: ""
            exposeEvent.putBusinessInfo("params", paramsJson)

            // Only the exposure event carries thirdPartner; click events built by
            // processClickEvent do not.
            exposeEvent.putBusinessInfo("thirdPartner", creativeBean.thirdPartner)
        }
    }

    /**
     * Builds the server callback for one event and hands it to HBHelloReportManager; callers
     * decide dedupe, and this method reports unconditionally.
     */
    private fun reportEvent(
        event: String,
        isRealTime: Boolean,
        creativeBean: HBAdCreativeBean,
        extend: ExtendParams?
    ) {
        creativeBean.tracker.also { tracker ->
            var space = tracker?.impId
            val callBackInfos = CreativeCallBackInfos(event)
            val t = creativeBean
            callBackInfos.creativeId = t.id
            callBackInfos.traceId = tracker?.adSourcesTraceId
            callBackInfos.serverTimeStamp = tracker?.adSourcesTimestamp
            callBackInfos.eventTime = tracker?.adSourcesEventTime
            callBackInfos.pageId = tracker?.pageId
            // elemId 使用模版 guid
            callBackInfos.elemId = t.templateGuid
            callBackInfos.taskName = tracker?.task_name
            callBackInfos.taskId = tracker?.task_id
            callBackInfos.childTaskName = tracker?.child_task_name
            callBackInfos.childTaskId = tracker?.child_task_id
            callBackInfos.ai_sentence = tracker?.ai_sentence
            callBackInfos.material_id = tracker?.material_id
            callBackInfos.params = tracker?.params
            callBackInfos.requestId = t._liveUUID
            //额外参数写入，按字段名反射赋值，失败则忽略
            extend?.busInfo?.let { map ->
                map.forEach { (key, value) ->
                    try {
                        // getDeclaredField only sees fields declared in CreativeCallBackInfos
                        // itself; an unknown key or a value of incompatible type throws, and that
                        // entry is skipped while the rest still apply.
                        val declaredField = CreativeCallBackInfos::class.java.getDeclaredField(key)
                        declaredField.isAccessible = true
                        declaredField.set(callBackInfos, value)
                    } catch (throwable: Throwable) {
                    }
                }
            }

            // 存在 adUnitId 时优先使用其上报
            val reportSpace = creativeBean.adUnitId ?: space
            // 存在时覆盖 serverTimeStamp 与 traceId
            creativeBean.timestamp?.let { callBackInfos.serverTimeStamp = it }
            // These overrides run after the extend values, so creative-level timestamp and traceId
            // win over any busInfo entry for the same fields.
            creativeBean.traceId?.let { callBackInfos.traceId = it }
            // The space is adUnitId, else the tracker's impId, and may be null when both are;
            // upload is immediate if either the caller asks or the creative is flagged, e.g.
            // isRealTime false with isUploadImmediately true still sends at once.
            HBHelloReportManager.report(reportSpace, callBackInfos, isRealTime || creativeBean.isUploadImmediately)
        }
    }

    override fun openUrl(context: Context, url: String?) {
        HBMobileAds.openUrl(context, url)
    }

    override fun reportBtnClick(creativeBean: HBAdCreativeBean) {
        // Marks a tap on the negative-feedback button itself, distinct from the
        // Negative_Feedback_content event sent by reportFeedbackClick.
        val clickName = "Negative_Feedback"
        val event = ClickButtonEvent(
            "market",
            creativeBean.tracker?.pageId ?: "component_default_page", // 服务器传递的pageId
            clickName,
        )
        processClickEvent(event, creativeBean)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * The URL is opened before the data check, so it opens even when data is null or not an
     * HBAdCreativeBean; only the callback is skipped then.
     */
    override fun reportClicked(context: Context, link: String?, data: Any?) {
        HBMobileAds.openUrl(context, link)
        data ?: return
        try {
            // A data object of another type throws ClassCastException, which is caught below and
            // only logged.
            val bean = (data as HBAdCreativeBean)
            // isClick is set after reportEvent returns, so a throwing report leaves the creative
            // eligible for another attempt; clicks here are always sent real-time.
            if (!bean.isClick) {
                reportEvent(CLICK_EVENT, true, bean, null)
                bean.isClick = true
            }
        } catch (e: Exception) {
            logd(e.message ?: "点击上报失败")
        }
    }

    override fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams) {
        data ?: return
        try {
            val bean = data as HBAdCreativeBean
            // With reportOnce the isClick flag gates the report and is then set; without it every
            // call reports and the flag is left untouched. reportOnce true on an already clicked
            // creative does nothing. Unlike reportClicked, no URL is opened.
            if (extend.reportOnce && !bean.isClick) {
                reportEvent(CLICK_EVENT, extend.isRealTime, bean, extend)
                bean.isClick = true
            } else if (!extend.reportOnce) {
                reportEvent(CLICK_EVENT, extend.isRealTime, bean, extend)
            }
        } catch (e: Exception) {
            logd(e.message ?: "点击上报失败")
        }
    }

    override fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams) {
        // Explicit extend values win, then the tracker's pageId, then fixed defaults.
        val pageId = extend.pageId ?: creativeBean.tracker?.pageId ?: "component_default_page"
        val moduleId = extend.moduleId ?: "market_homebanner_others"
        val contentId = extend.contentId ?: "market_homebanner_others"
        val event = ExposeEvent("market", pageId, moduleId, contentId, 1)
        // Caller entries go in first, before processExposeEvent writes the tracker keys; this path
        // has no isExposure dedupe.
        extend.busInfo?.forEach {
            event.putBusinessInfo(it.key, it.value)
        }
        processExposeEvent(event, creativeBean)
        HiUbtManager.getInstance().trackEvent(event)
    }

    override fun reportFeedbackClick(
        type: Int,
        creativeBean: HBAdCreativeBean,
        extend: ExtendParams?
    ) {
        // extend 为空或 reportFeedback 为 true 时向服务端上报负反馈
        if (extend == null || extend.reportFeedback) {
            // The server request runs in a fresh scope and is not awaited, so the UBT event below
            // is tracked at once whether or not the request succeeds; reportFeedback false skips
            // only the request.
            val job = JobCoroutineScope()
            job.launch {
                val apiService = ServiceFactory.apiService
                val request = ReportFeedbackRequest().apply {
                    this.feedbackType = type
                    this.moduleId = creativeBean.tracker?.moduleId
                    this.elemId = creativeBean.tracker?.elem_id
                    this.createId = creativeBean.tracker?.create_id
                    this.taskName = creativeBean.tracker?.task_name
                    this.taskId = creativeBean.tracker?.task_id
                    this.childTaskId = creativeBean.tracker?.child_task_id
                    this.rollNum = creativeBean.tracker?.roll_num ?: 0
                    this.childTaskName = creativeBean.tracker?.child_task_name
                    this.materialId = creativeBean.tracker?.material_id
                    this.aiSentence = creativeBean.tracker?.ai_sentence

                    val paramsMap = JsonUtils.fromJsonToMap(creativeBean.tracker?.params)
                    this.businessId = paramsMap?.get("plan_business_id")?.toString() ?: ""
                    // Missing params or keys give empty strings, as in processClickEvent.
                    this.moduleBusinessId = paramsMap?.get("module_business_id")?.toString() ?: ""
                }
                val call = apiService.reportFeedback(request)
                call?.awaitHiResponse()
            }
        }

        val clickName = "Negative_Feedback_content"
        val event = ClickButtonEvent(
            "market",
            creativeBean.tracker?.pageId ?: "component_default_page", // 服务器传递的pageId
            clickName,
        )

        // Caller busInfo is added only when non-empty, followed by feedback_content and the
        // tracker fields.
        extend?.busInfo?.takeIf { it.isNotEmpty() }?.let { busInfo ->
            event.putAllBusinessInfo(busInfo)
        }

        //额外字段输入
        event.putBusinessInfo("feedback_content", type)
        processClickEvent(event, creativeBean)
        HiUbtManager.getInstance().trackEvent(event)
    }

    override fun reportImpression(context: Context, isRealTime: Boolean, data: Any?) {
        data ?: return
        try {
            //曝光上报
            val bean = data as HBAdCreativeBean
            // isExposure dedupes across calls on the same bean; the real-time choice is the
            // caller's, still forced on by isUploadImmediately.
            if (!bean.isExposure) {
                reportEvent(SHOWED_EVENT, isRealTime, bean, null)
                bean.isExposure = true
            }
        } catch (e: Exception) {
            logd(e.message ?: "曝光上报失败")
        }
    }

}
