package com.teldatro.cti.core

import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIFunctionResultEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.DeviceInfo
import com.teldatro.cti.utils.JsonUtils2
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CTI's targets: the pages registered under their page ids, each found by its @CTIEventTarget
 * alias. A function event calls, on the main thread, the method of the targets it names
 * (targetName, and pageId when a page event gives one) whose @CTIEventMethod alias is its
 * functionName, with the functionParams its @CTIEventParams name; a group event is handed on
 * event by event. A page's own events go out through the sender of its business.
 */
object CTICore {

    private val pages = ConcurrentHashMap<Any, String>()

    private val mapper by lazy { JsonUtils2.createObjectMapper() }

    fun registerPage(page: Any, pageId: String) {
        AnnotationUtils.parseAnnotations(page.javaClass)
        pages[page] = pageId
    }

    fun unregisterPage(page: Any) {
        pages.remove(page)
    }

    /** Sends the page's event through the sender of its business; the answer the client gives is dispatched to the targets. */
    suspend fun dispatchEvent(event: CTIEvent, bizType: String): DeviceInfo.CTIEventType {
        val result = try {
            CTIManagerCenter.senderFor(bizType)?.sendEvent(event)
                ?: Pair(Constant.Result.Error(-1, "no sender for $bizType"), event)
        } catch (e: Exception) {
            Pair(Constant.Result.Error(-1, e.message ?: e.javaClass.simpleName, e), event)
        }
        CTIManagerCenter.reportError(result.first, event)
        return if (result.first is Constant.Result.Success) DeviceInfo.CTIEventType.SUCCESS else DeviceInfo.CTIEventType.FAILURE
    }

    internal suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        if (event is CTIGroupEvent) {
            var result: Pair<Constant.Result, CTIEvent> = Pair(Constant.Result.Success(0), event)
            for (item in event.events) {
                result = CTIManagerCenter.dispatchEvent(item)
                if (result.first !is Constant.Result.Success) {
                    return result
                }
            }
            return result
        }
        if (event !is CTIFunctionEvent) {
            return Pair(Constant.Result.Error(-1, "no target for ${event.eventName}"), event)
        }
        val targets = pages.filter { (page, pageId) ->
            AnnotationUtils.parseAnnotations(page.javaClass)?.targetAlias == event.targetName &&
                    (event !is CTIPageEvent || event.pageId.isEmpty() || event.pageId == pageId)
        }.keys
        if (targets.isEmpty()) {
            return Pair(Constant.Result.Error(-1, "no target ${event.targetName}"), event)
        }
        var answer: Any? = null
        for (target in targets) {
            val method = AnnotationUtils.parseAnnotations(target.javaClass)?.methods?.get(event.functionName)?.method
                ?: return Pair(Constant.Result.Error(-1, "no function ${event.targetName}.${event.functionName}"), event)
            val args = method.parameterAnnotations.mapIndexed { index, annotations ->
                val alias = annotations.filterIsInstance<CTIEventParams>().firstOrNull()?.alias
                val value = alias?.let { event.functionParams[it] }
                value?.let { mapper.convertValue<Any>(it, mapper.typeFactory.constructType(method.genericParameterTypes[index])) }
            }
            answer = withContext(Dispatchers.Main) { method.invoke(target, *args.toTypedArray()) }
        }
        // A call that asks for an answer gets the method's map back as its result event.
        if (event is CTIFunctionInvokeEvent && answer is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            CTIFunctionResultEvent.createFromInvokeEvent(event, answer as Map<String, Any>)?.let {
                return Pair(Constant.Result.Success(0), it)
            }
        }
        return Pair(Constant.Result.Success(0), event)
    }
}
