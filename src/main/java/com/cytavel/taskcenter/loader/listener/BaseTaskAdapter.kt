/*
 * Implements the tracking side of TaskListener on top of the resultBean that subclasses supply.
 * Exposure, click and error events each go to UbtTracker with a HashMap of attributes. Shown and
 * click events share addCommonAttrs, which reads the bean's params and its styleData through
 * MapDataParser. A click opens the URL before it is tracked.
 */
package com.cytavel.taskcenter.loader.listener

import android.content.Context
import com.cytavel.taskcenter.ext.ComponentType
import com.cytavel.taskcenter.ext.LoginWebLauncher
import com.cytavel.taskcenter.ext.logVerbose
import com.cytavel.taskcenter.service.response.MapDataParser
import com.cytavel.taskcenter.tracking.UbtTracker

abstract class BaseTaskAdapter : TaskListener {

    @Suppress("UNCHECKED_CAST")
    private fun addCommonAttrs(map: HashMap<String, String>) {
        val bean = resultBean
        val data = MapDataParser(bean.styleData)
        val params = bean.params
        map["pageId"] = params.pageId
        map["taskGroupName"] = data.parseTaskGroupName().orEmpty()
        map["taskGroupCode"] = data.parseTaskGroupCode().orEmpty()
        map["child_task_name"] = data.parseChildTaskName().orEmpty()
        map["taskCode"] = data.parseChildTaskCode().orEmpty()
        map["scenename"] = params.scene
        map["subsceneNameEn"] = params.subScene
        map["taskFinish"] = data.parseProgress().orEmpty()
        map["taskAll"] = data.parseTotalProgress().orEmpty()
        map["taskRemainingTime"] = data.parseTaskStatusDesc().orEmpty()
        map["taskGroupStatus"] = data.parseTaskStatus().orEmpty()
        logVerbose("reports common attrs >> $map")
    }

    override fun reportShown() {
        val bean = resultBean
        logVerbose("onShowed: ${bean.styleUrl}")
        val map = HashMap<String, String>()
        val componentType = bean.componentType
        // DIALOG picks the popup code. Every other type, UNKNOWN included, picks the entrance
        // code.
        val widgetCode = if (componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        // The same test is used here, so the name always equals the code.
        val widgetName = if (componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        addCommonAttrs(map)
        UbtTracker.trackExpose(
            "market",
            "component_default_page",
            widgetCode,
            widgetName,
            map
        )
    }

    override fun reportError(code: Int, message: String?) {
        logVerbose("traceCustomer: ${resultBean.styleUrl} >> $code: $message")
        val map = HashMap<String, String>()
        // The error event skips addCommonAttrs. It sends only the component type's value as a
        // string, the scenes, the code, and the message, with a null message sent as "".
        map["componentType"] = resultBean.componentType.value.toString()
        map["sceneNameEn"] = resultBean.params.subScene
        map["scenename"] = resultBean.params.scene
        map["code"] = code.toString()
        map["message"] = message.orEmpty()
        UbtTracker.trackCustom(
            "others",
            "market",
            "apmError_marketGrowTaskException",
            map
        )
    }

    override fun onClick(context: Context, url: String) {
        val bean = resultBean
        logVerbose("onClick: ${bean.styleUrl} >> ${url}")
        // The URL is opened first, so the launch does not depend on building the tracking map.
        LoginWebLauncher.openUrl(context, url)
        val map = HashMap<String, String>()
        val componentType = bean.componentType
        val widgetCode = if (componentType == ComponentType.DIALOG) {
            "market_grow_task_popup"
        } else {
            "market_grow_task_entrance"
        }
        addCommonAttrs(map)
        map["clickLink"] = url
        UbtTracker.trackClick(
            "market",
            "component_default_page",
            widgetCode,
            map
        )
    }
}
