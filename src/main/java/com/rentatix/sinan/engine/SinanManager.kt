/*
 * Decides whether a survey may be shown, downloads its JSON template and turns it into a view,
 * reporting each outcome to a listener. checkAndShow runs checkFrequency first, which answers from
 * the local anti-fatigue cache or a remote check. When showing is allowed, loadAndShow fetches the
 * template, on a background thread with delivery on the main thread, and createView picks a view
 * class by template key. The cache and the enabled flag are shared state across these calls.
 * initialize must run before getManager, and survey submission and event tracking are
 * fire-and-forget side paths.
 */
package com.rentatix.sinan.engine

import android.content.Context
import android.text.TextUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.cache.AntiFatigueCache
import com.rentatix.sinan.engine.network.SurveyApi
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import com.rentatix.sinan.view.wukong.WukongTemplateView
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit

/**
 * 智能化调研系统管理器
 */
class SinanManager private constructor(config: EngineConfig) {

    private val retrofit: Retrofit = config.getPlatformRetrofit()
    private val okHttpClient: OkHttpClient = config.getOkHttpClient()
    /**
     * loadTemplate joins this directly to eventKey with no separator, so the base has to end in a
     * slash for the path to form.
     */
    private val templateBaseUrl: String = config.getTemplateBaseUrl()
    private val linkStarter: LinkStarter = config.getSnLinkStarter()
    /**
     * While true, a not-eligible check result in checkAndShow becomes an anti-fatigue failure;
     * while false, the result is ignored and the template is loaded anyway.
     */
    private var enabled = true

    /**
     * Written by parseCheckResult and read by checkFrequency, so a not-eligible answer from the
     * server can let later checks skip the network call.
     */
    private val antiFatigueCache = AntiFatigueCache()

    /**
     * The observable is cold, so nothing is requested until it is subscribed. enqueue runs the
     * call on OkHttp's own threads, and observeOn moves delivery to the main thread so loadAndShow
     * can build views in onNext.
     */
    private fun loadTemplate(
        eventKey: String,
        quesId: String
    ): Observable<TemplateJsonParser> {
        return Observable.create<TemplateJsonParser> { emitter ->
            val request = Request.Builder()
                .url(templateBaseUrl + eventKey + "/" + quesId + ".json")
                .get()
                .build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The HTTP status is not checked; any non-empty body goes on to template
                    // validation.
                    val json: String = response.body!!.string()
                    if (json.isEmpty()) {
                        emitter.onError(SNException(-3, "服务端返回数据错误"))
                    } else {
                        val parser = TemplateJsonParser(json)
                        // validate reports a bad template by throwing SNException; the return
                        // keeps onNext from being emitted after onError.
                        try {
                            parser.validate()
                        } catch (e: SNException) {
                            emitter.onError(e)
                            return
                        }
                        emitter.onNext(parser)
                        emitter.onComplete()
                    }
                }
            })
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * When the cache already blocks this business, it answers with a synthetic isUpinfo=false
     * result and makes no request. Otherwise it asks the server, passing the district and street
     * from LocationManager2, which may be null. An InternalError thrown while building that
     * request gives the same not-eligible result.
     */
    private fun checkFrequency(
        business: String,
        eventKey: String
    ): ObservableSource<CheckFrequencyResult> {
        return try {
            // the cache is looked up by business but marked by eventKey
            if (antiFatigueCache.isBlocked(business)) {
                val result = CheckFrequencyResult().apply { isUpinfo = false }
                Observable.just(result)
            } else {
                val api = retrofit.create(SurveyApi::class.java)
                val req = CheckAntiFatigueInfoReq(
                    business,
                    eventKey,
                    LocationManager2.getInstance()?.district,
                    LocationManager2.getInstance()?.street
                )
                api.checkAntiFatigue(req)
                    .map { hiResp -> parseCheckResult(eventKey, hiResp) }
            }
        } catch (e: InternalError) {
            val result = CheckFrequencyResult().apply { isUpinfo = false }
            Observable.just(result)
        }
    }

    /**
     * A non-zero response code becomes SNException(-101, msg). In checkAndShow that reaches
     * onError and is reported as a -1 error with the exception's message. A not-eligible answer
     * records eventKey in the cache.
     */
    private fun parseCheckResult(eventKey: String, hiResp: HiResponse<CheckFrequencyResult>): CheckFrequencyResult {
        if (hiResp.code != 0) throw SNException(-101, hiResp.msg)
        val data = hiResp.data!!
        if (!data.isUpinfo) antiFatigueCache.markShown(eventKey)
        return data
    }

    fun getLinkStarter(): LinkStarter {
        return linkStarter
    }

    /**
     * When interceptParser returns true, the listener has taken the template and gets neither
     * onDisplay nor onFailure. Errors thrown by createView keep their SNException code; any other
     * exception goes through EngineError.fromException. Load errors are reported with the
     * SNException's code, or with -100 otherwise.
     */
    private fun loadAndShow(
        context: Context,
        eventKey: String,
        quesId: String,
        listener: EngineTaskListener
    ) {
        loadTemplate(eventKey, quesId).subscribe(object : Observer<TemplateJsonParser> {
            override fun onSubscribe(d: Disposable) = Unit

            override fun onNext(template: TemplateJsonParser) {
                try {
                    if (listener.interceptParser(template)) return
                    val view = createView(context, template)
                    listener.onDisplay(view)
                } catch (e: SNException) {
                    listener.onFailure(EngineError(e))
                } catch (e: Exception) {
                    listener.onFailure(EngineError.fromException(e))
                }
            }

            override fun onError(e: Throwable) {
                if (e is SNException) {
                    listener.onFailure(EngineError(e.code, e.msg))
                } else {
                    listener.onFailure(EngineError(-100, "unknow error"))
                }
            }

            override fun onComplete() = Unit
        })
    }

    /**
     * Five template keys are supported, each parsed into its own bean type; for example
     * "nps_link_template" becomes an SNOutLinkBean given to an SNOutLinkView. Any other key throws
     * SNException with code -4.
     */
    fun createView(context: Context, template: TemplateJsonParser): Displayable {
        return when (template.templateKey2) {
            "point_survey_template" -> {
                val pointSurveyBean = template.parseAs(SNPointSurveyBean::class.java)
                SNPointSurveyView(context).apply { snPointSurveyBean = pointSurveyBean }
            }
            "service_survey_template" -> {
                val surveyBean = template.parseAs(SNSurveyTemplateBean::class.java)
                SNServiceSurveyView(context).apply { data = surveyBean }
            }
            "nps_link_template" -> {
                val outLinkBean = template.parseAs(SNOutLinkBean::class.java)
                SNOutLinkView(context).apply { setOutLinkData(outLinkBean) }
            }
            "operation_guid_template" -> {
                val useGuideBean = template.parseAs(SNUseGuideBean::class.java)
                SNUseGuideView(context).apply { setUseGuideData(useGuideBean) }
            }
            "problem_check_template" -> {
                val problemCheckBean = template.parseAs(SNProblemCheckBean::class.java)
                SNProblemCheckView(context).apply { setData(problemCheckBean) }
            }
            else -> throw SNException(
                -4,
                "模板类型" + template.templateKey2 + "暂不支持"
            )
        }
    }

    /**
     * Used by TemplateObserver to turn an error code and message into a listener failure.
     */
    private fun sendError(
        listener: TemplateEngineCallback,
        error_code: Int,
        msg: String
    ) {
        listener.onFailure(EngineError(error_code, msg))
    }

    /**
     * The frequency check always runs before any template download, so a blocked survey costs no
     * template request.
     */
    fun checkAndShow(context: Context, business: String, eventKey: String, listener: EngineTaskListener) {
        checkFrequency(business, eventKey).subscribe(object : Observer<CheckFrequencyResult> {
            override fun onSubscribe(d: Disposable) = Unit
            override fun onNext(t: CheckFrequencyResult) {
                // The anti-fatigue failure (-2) applies only while enabled; when disabled,
                // t.quesId is used as returned even for a not-eligible result.
                if (!t.isUpinfo && isEnabled()) {
                    listener.onFailure(EngineError(-2, "防疲劳"))
                    return
                }
                // loadAndShow only subscribes and reports its own errors, so this catch covers
                // only exceptions thrown synchronously while subscribing.
                try {
                    loadAndShow(context, eventKey, t.quesId, listener)
                } catch (e: Exception) {
                    onError(e)
                }
            }

            // Both branches report -1 with the throwable's message.
            override fun onError(e: Throwable) {
                if (e is IOException) {
                    listener.onFailure(EngineError(-1, e.message))
                } else {
                    listener.onFailure(EngineError(-1, e.message))
                }
            }

            override fun onComplete() = Unit
        })
    }

    /**
     * block receives (view, true) only for the INLINE show type with a non-empty templateKey, and
     * only once setMagicUrl reports the view as visible. Every other case calls block(null,
     * false): an empty key, another show type, an invisible result or an exception.
     */
    fun startWukongView(
        context: Context,
        templateModelWrapperV2: TemplateModelWrapperV2,
        block: (Displayable?, Boolean) -> Unit
    ) {
        try {
            val templateKey = templateModelWrapperV2.templateKey
            if (!TextUtils.isEmpty(templateKey)) {
                val wukongTemplateView = WukongTemplateView(context)
                val params = templateModelWrapperV2.params
                when (templateModelWrapperV2.showType) {
                    TemplateModelWrapperV2.ShowTypeEnum.INLINE -> {
                        wukongTemplateView.setMagicUrl(templateKey, params) { visible ->
                            if (visible) {
                                block.invoke(wukongTemplateView, true)
                            } else {
                                block.invoke(null, false)
                            }
                        }
                        // The INLINE callback answers later, so this return keeps the fallback
                        // call below from also firing.
                        return
                    }
                    else -> {}
                }
            }
            block.invoke(null, false)
        } catch (e: Exception) {
            block.invoke(null, false)
        }
    }

    /**
     * Adapts a stream of TemplateModelWrapperV2 to a TemplateEngineCallback. When handleModel
     * returns true, the caller has handled the model and nothing else happens. Otherwise a visible
     * view goes to onDisplay, and any other outcome calls onStart.
     */
    class TemplateObserver(
        private val listener: TemplateEngineCallback,
        private val manager: SinanManager,
        private val context: Context
    ) : Observer<TemplateModelWrapperV2> {

        override fun onSubscribe(d: Disposable) = Unit

        override fun onNext(templateModelWrapperV2: TemplateModelWrapperV2) {
            if (listener.handleModel(templateModelWrapperV2)) return

            manager.startWukongView(context, templateModelWrapperV2) { view, visible ->
                if (visible && view != null) {
                    listener.onDisplay(view)
                } else {
                    listener.onStart()
                }
            }
        }

        /**
         * An SNException keeps its code and message; other errors use -100 with the throwable's
         * message, or "unknow error" when it has none.
         */
        override fun onError(e: Throwable) {
            if (e is SNException) {
                manager.sendError(listener, e.code, e.msg)
            } else {
                manager.sendError(
                    listener, -100, e.message ?: "unknow error"
                )
            }
        }

        override fun onComplete() = Unit
    }

    /**
     * An empty map sends nothing. Missing keys become "" or a score of 0; for example
     * {"score":"4"} sends score 4 with every other field empty. A non-numeric score makes toInt
     * throw to the caller before any request is made. Both the server's reply and any error are
     * discarded.
     */
    fun submitSurvey(businessInfo: HashMap<String, String>) {
        if (businessInfo.size <= 0) return
        val req = SurveySubmitReq().apply {
            surveyGuid = businessInfo.get("surveyGuid") ?: ""
            optionGuid = businessInfo.get("optionGuid") ?: ""
            tagList = businessInfo.get("tagList") ?: ""
            score = businessInfo.get("score")?.toInt() ?: 0
            extra = businessInfo.get("extra") ?: ""
            templateKey = businessInfo.get("templateKey") ?: ""
        }
        retrofit.create(SurveyApi::class.java).submitSurvey(req).subscribe({ }, { })
    }

    fun trackEvent(businessInfo: HashMap<String, String>) {
        // The map is passed unchanged as event attributes under the "compassSurvey" category.
        HiUbtManager.getInstance().trackWithCategory("compassSurvey", "平台", businessInfo)
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Only checkAndShow reads this flag, through isEnabled.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    companion object {
        @Volatile
        private lateinit var manager: SinanManager

        @JvmStatic
        fun initialize(config: EngineConfig) {
            manager = SinanManager(config)
        }

        fun getManager(): SinanManager = manager
    }
}
