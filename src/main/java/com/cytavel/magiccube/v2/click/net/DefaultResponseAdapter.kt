/*
 * Wraps an HttpDataTemplate and its request adapter as a response, reading success and response
 * from the template on each access.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.template.HttpDataTemplate
import com.cytavel.networking.http.core.HiResponse

class DefaultResponseAdapter(private val template: HttpDataTemplate,override val request: IRequestAdapter) : IResponseAdapter {

    override val isSuccessful: Boolean
        get() = template.isRequestSuccess

    override val response: HiResponse<HashMap<String, Any?>?>
        get() = template.response

    /**
     * If the cast throws, prints the stack trace and returns code -999999 with a fixed message and
     * null data.
     */
    override val safeResponse: HiResponse<Any?>
        get() = try {
            response as HiResponse<Any?>
        } catch (e: Throwable) {
            e.printStackTrace()
            HiResponse<Any?>(-999999,"response.data 不是字典类型!", null)
        }

}
