/*
 * Base class for script templates. Callers set name, values and reporter first, because
 * createJsArray converts values for the call and reportError sends failures to reporter.
 */
package com.cytavel.magiccube.v2.template.script

import com.alibaba.fastjson.JSONArray
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.reports.session.SessionReporter
import com.quickjs.JSContext

/**
 * 脚本类型的模板基类
 *
 * 统一处理调用参数的转换以及执行异常的上报
 */
open class ScriptTemplate {
    /** 模板的名称 */
    var name: String = ""

    /** 调用脚本时传入的参数 */
    var values: List<Any?>? = null

    /** 上报监控日志 */
    var reporter: SessionReporter? = null


    /** 创建jsArray */
    protected fun createJsArray(jsContext: JSContext): JsArrayHandle? {
        // A null or empty list yields null rather than an empty array.
        return if (values.isNullOrEmpty()) null
        else JsArrayHandle(jsContext, null, JsValueConverter.toJsArray(values!!, jsContext))
    }


    /** 执行时存在错误或者异常，在这里记录下 */
    protected fun reportError(t: Throwable) {
        var strValues = ""
        if (!values.isNullOrEmpty()) {
            // A serialization failure is ignored, so the error is still reported, with an empty
            // values string.
            try {
                strValues = JSONArray.toJSONString(values)
            } catch (t: Throwable) {
            }
        }
        // Nothing is reported while reporter is null.
        reporter?.reportApmError(ParserErrors.scriptErrorCode(), t.toString(), name, strValues)
    }
}
