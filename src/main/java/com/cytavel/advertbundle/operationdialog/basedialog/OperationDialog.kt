/*
 * Base for operation dialogs that ties each instance to the host's lifecycle and carries the
 * display and tracking settings a launcher copies onto it. Subclasses supply createUbtModel and
 * initContent. Three protected methods merge the Bundle's businessInfo map, the caller's
 * parameters and a source tag, then report a click, a page view or an exposure for the page. When
 * the host is destroyed, onDestroy dismisses the dialog and push view and cancels the coroutine
 * scope.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope

/** 所有运营弹窗基类*/
abstract class OperationDialog(val context: Context) : LifecycleObserver {
    /** 弹窗请求来源: 0 主动拉取, 1 非主动拉取 */
    var sourceType = 0

    var msgContent: MsgContentModel? = null
    private val sourceKey = "source"
    /*
   * 非主动拉取
   * */
    private val tcpSourceValue = "tcp"

    /*
    * 主动拉取
    * */
    private val defaultSourceValue = "default"
    private val businessIdKey = "businessId"

    /**
     * Created on first use, and since onDestroy touches it, a scope is created at destroy time
     * even if nothing used it before.
     */
    val coroutineSupport:JobCoroutineScope by lazy { JobCoroutineScope() }

    /**
     * Registration happens on the main thread, so when the constructor runs on another thread it
     * is posted to the main looper and takes effect later. If the context is not a LifecycleOwner
     * the cast throws, the error is only printed, and onDestroy will not be called by the
     * lifecycle.
     */
    init {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    try {
                        (context as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * For example, sourceType 1 with msgContent.businessId "42" adds source=tcp and businessId=42,
     * sourceType 0 adds only source=default, and any other value leaves params unchanged.
     */
    private fun putSourceParams(params: HashMap<String, String>) {
        when (sourceType) {
            0 -> {
                params[sourceKey] = defaultSourceValue
            }
            1 -> {
                params[sourceKey] = tcpSourceValue
                // Without msgContent or its businessId, only the source key is written.
                val tcpMsg = msgContent ?: return
                val businessId = tcpMsg.businessId ?: return
                params[businessIdKey] = businessId
            }
        }
    }

    var extras: Bundle? = null
    var page: UbtPage? = null

    var dialogTag: String? = null

    var actionPush: com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush? =
        null

    var dialog: BaseAdDialog? = null

    /**
     * The launchers fill this from the builder's bikeType.
     */
    var priority: Int = -1
        set(value) {
            field = value
        }

    /**
     * 数据埋点类
     */
    protected val ubtModel: UbtModel = createUbtModel()

    abstract fun initContent(callBack: DialogLoadCallback?)


    protected abstract fun createUbtModel(): UbtModel

    /**
     * 通知中心(push来源)等不可获取extra,page,构造空的上报类型
     */
    protected fun trackEvent(clickName: String?, clickParams: HashMap<String, String>?) {
        // Later puts win: clickParams overwrite businessInfo entries, and the source keys
        // overwrite both.
        val params = HashMap<String, String>()
        // businessInfo must hold a HashMap<String, String>, because the cast fails for any other
        // Serializable.
        if (extras?.containsKey("businessInfo") == true) {
            val businessInfo = extras?.getSerializable("businessInfo")
            params.putAll(businessInfo as HashMap<String, String>)
        }
        clickParams?.apply { params.putAll(this) }
        putSourceParams(params)
        // The fallback page is stored in the field, so later calls to the other track methods also
        // use it.
        if (page == null) {
            page = UbtPage("app_home_new", "platform", "平台")
        }
        page?.let {
            UbtTracker.trackClick(
                it.categoryId,
                it.pageId,
                clickName,
                params
            )
        }
    }

    /**
     * Unlike the other two methods, this one supplies no fallback page, so nothing is reported
     * while page is null.
     */
    protected fun trackDefaultEvent( clickParams: HashMap<String, String>?) {
        val params = HashMap<String, String>()
        if (extras?.containsKey("businessInfo") == true) {
            val businessInfo = extras?.getSerializable("businessInfo")
            params.putAll(businessInfo as HashMap<String, String>)
        }
        clickParams?.apply { params.putAll(this) }
        putSourceParams(params)
        page?.let {
            UbtTracker.trackPageView(
                it.categoryId,
                it.pageId,
                params
            )
        }
    }
    /**
     * 通知中心(push来源)等不可获取extra,page,构造空的上报类型
     */
    protected fun trackModelEvent(clickParams: HashMap<String, String>?) {
        val params = HashMap<String, String>()
        if (extras?.containsKey("businessInfo") == true) {
            val businessInfo = extras?.getSerializable("businessInfo")
            params.putAll(businessInfo as HashMap<String, String>)
        }
        clickParams?.apply { params.putAll(this) }
        putSourceParams(params)
        if (page == null) {
            page = UbtPage("app_home_new", "platform", "平台")
        }
        page?.let {
            // modelId is passed as both of the tracker's model arguments.
            UbtTracker.trackExpose(
                it.categoryId,
                it.pageId,
                ubtModel.modelId,
                ubtModel.modelId,
                params
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs on the host's ON_DESTROY so the dialog and push view are not left attached to a
        // finished host, and pending coroutine work stops.
        dialog?.dismiss()
        actionPush?.dismiss()
        coroutineSupport.cancelJob()
    }

    companion object
}
