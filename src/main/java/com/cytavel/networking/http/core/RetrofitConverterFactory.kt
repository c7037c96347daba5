/*
 * Gives Retrofit a request converter and a response converter. The request converter turns any
 * argument into a ProviderRequestBody of JSON with common fields filled in. The response converter
 * parses JSON into the declared return type and notifies call listeners. The request side reads
 * MustLogin from each method. The response side relies on DeviceInterceptor.rawResponse() holding
 * the current raw response with the inner_action and inner_start_time headers set.
 */
package com.cytavel.networking.http.core

import com.cytavel.android.component.logger.HbLogger
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.json.JacksonConverter
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.type.TypeReference
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.support.MustLogin

internal class RetrofitConverterFactory constructor(
    private val provider: ApiProvider,
    private val authInfoProvider: UrlConfig,
    private val config: HttpConfig
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A new converter is built on each lookup. login is true only when the method carries
        // MustLogin with value true; with no such annotation it is false.
        return RequestConverter<Any>(
            provider,
            authInfoProvider,
            methodAnnotations.filterIsInstance<MustLogin>().firstOrNull()?.value ?: false,
            config
        )
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A converter is returned for every return type, so this factory claims each response body
        // it is asked about.
        return ResponseConverter<Any>(type, provider)
    }

    companion object Factory {
        fun create(
            provider: ApiProvider,
            authInfoProvider: UrlConfig,
            config: HttpConfig
        ): Converter.Factory {
            return RetrofitConverterFactory(
                provider,
                authInfoProvider,
                config
            )
        }
    }

    /**
     * Converts one request argument to a ProviderRequestBody. The mapper leaves out null fields
     * when it serializes objects.
     */
    internal class RequestConverter<T> constructor(
        private val provider: ApiProvider,
        private val authInfoProvider: UrlConfig,
        private val login: Boolean,
        private val config: HttpConfig
    ) : Converter<T, RequestBody> {

        // 使用ObjectMapper做序列化与反序列化
        private val mapper: ObjectMapper

        init {
            mapper = ObjectMapper()
            mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        }

        /**
         * Returns false if [parameterKey] exists in [jsonObject] with a non-empty value, otherwise true.
         */
        private fun checkJsonParameter(parameterKey: String, jsonObject: JSONObject): Boolean {
            // Example: {"action":""} returns true and the key is later overwritten; {"action":"x"}
            // returns false and logs the kept value.
            var needAutoWire = true
            if (jsonObject.has(parameterKey)) {
                needAutoWire = jsonObject.optString(parameterKey).isEmpty()
            }
            if (!needAutoWire) {
                HbLogger.debug("SignConverter,checkJsonParameter ", "parameterKey is $parameterKey,value is ${jsonObject.optString(parameterKey)}")
            }
            return needAutoWire
        }

        /**
         * The class-level ActionValue annotation is read only when action is missing or empty.
         * With no annotation the value is null, and putting null removes the key. A null argument
         * throws at o!!.
         */
        private fun addActionParameter(json: JSONObject, o: T) {
            val actionKey = "action"
            if (checkJsonParameter(actionKey, json)) {
                val annotation = o!!.javaClass.getAnnotation(ActionValue::class.java)
                val actionValue = annotation?.value
                HbLogger.debug("SignConverter,autoWireBasicParameter,", "action == $actionValue")
                json.put(actionKey, actionValue)
            }
        }

        /**
         * Each key is filled only when it is absent or empty, so values set by the caller win. The
         * sources are: systemCode from appId, version from the version name, token from apiUrl,
         * clientId from baseUrl, ticket from h5Url, and __sysTag from userToken.
         */
        private fun autoWireBasicParameters(json: JSONObject, o: T) {
            HbLogger.debug("SignConverter,autoWireBasicParameter,before ", "requestJson == $json")
            addActionParameter(json, o)

            val systemCodeKey = "systemCode"
            if (checkJsonParameter(systemCodeKey, json)) {
                val systemCodeValue = config.appId
                HbLogger.debug("SignConverter,autoWireBasicParameter,", "systemCode == $systemCodeValue")
                json.put(systemCodeKey, systemCodeValue)
            }
            val versionKey = "version"
            if (checkJsonParameter(versionKey, json)) {
                val versionValue = HttpClientManager.getVersionName()
                HbLogger.debug("SignConverter,autoWireBasicParameter, ", "version == $versionValue")
                json.put(versionKey, versionValue)
            }
            val tokenKey = "token"
            if (checkJsonParameter(tokenKey, json)) {
                val tokenValue= authInfoProvider.apiUrl
                HbLogger.debug("SignConverter,autoWireBasicParameter,", "token ==  ***")
                json.put(tokenKey, tokenValue)
            }
            val clientIdKey = "clientId"
            if (checkJsonParameter(clientIdKey, json)) {
                val clientIdValue = authInfoProvider.baseUrl
                HbLogger.debug("SignConverter,autoWireBasicParameter,", "clientId ==  $clientIdValue")
                json.put(clientIdKey, clientIdValue)
            }
            val ticketKey = "ticket"
            if (checkJsonParameter(ticketKey, json)) {
                val ticketValue = authInfoProvider.h5Url
                HbLogger.debug("SignConverter,autoWireBasicParameter ", "ticket == ***")
                json.put(ticketKey, ticketValue)
            }
            val sysTagKey = "__sysTag"
            if (checkJsonParameter(sysTagKey, json)) {
                val sysTagValue= config.userToken
                HbLogger.debug("SignConverter,autoWireBasicParameter, ", "__sysTag == ***")
                json.put(sysTagKey, sysTagValue)
            }
            // The log uses a copy parsed from the JSON text, and token, ticket and __sysTag are
            // masked only where present, so the real json keeps its values.
            HbLogger.debug("NetClient,SignConverter,autoWireBasicParameter,after ", "requestJson == ${JSONObject(json.toString()).apply { listOf(tokenKey, ticketKey, sysTagKey).filter { has(it) }.forEach { put(it, "***") } }}")
        }

        @Throws(IOException::class)
        override fun convert(value: T): RequestBody {
            try {
                // A JSONObject is used as is and is changed in place by the steps below. A String
                // is parsed as JSON. Any other object is serialized through Jackson and parsed
                // again.
                var json: JSONObject = when (value) {
                    is JSONObject -> {
                        value
                    }
                    is String -> {
                        JSONObject(value as String)
                    }
                    else -> {
                        JSONObject(mapper.writeValueAsString(value))
                    }
                }
                // Merging runs before auto-wiring, so the checks below see the merged JSON.
                config?.jsonProvider?.run { json = JacksonConverter.mergeJson(json, config.jsonProvider.json) }
                autoWireBasicParameters(json, value)
                val systemCode = json.optString("systemCode")
                // These fallbacks apply when a null value removed a key during auto-wiring; ticket
                // then becomes an empty string.
                val token = if (json.has("token")) json.getString("token") else authInfoProvider.apiUrl
                val clientId = if (json.has("clientId")) json.getString("clientId") else authInfoProvider.baseUrl
                val ticket = if (json.has("ticket")) json.getString("ticket") else ""
                val action = json.optString("action")

                return ProviderRequestBody(provider, token, clientId, ticket, systemCode, json.toString(), action, login)
            } catch (e: IOException) {
                throw DataErrorException(e.message)
            }

        }
    }

    /**
     * Parses a response body into the Retrofit return type. It tolerates unknown properties, empty
     * strings for objects and unquoted control characters.
     */
    internal class ResponseConverter<T> constructor(private val returnType: Type, private val provider: ApiProvider) :
        Converter<ResponseBody, T> {
        private val mapper: ObjectMapper
        init {
            mapper = ObjectMapper()
            mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
        }

        @Suppress("UNCHECKED_CAST")
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T {
            // Both inner headers must be present, or !! throws NullPointerException before parsing
            // starts.
            val rawResponse = DeviceInterceptor.rawResponse()
            var action = rawResponse.header("inner_action")!!
            val startTime = rawResponse.header("inner_start_time")!!
            try {
                // The anonymous TypeReference overrides getType, so Jackson targets the full
                // generic return type and not the erased T.
                val response: Any? = mapper.readValue(value.charStream(), object : TypeReference<T>() {
                    override fun getType(): java.lang.reflect.Type {
                        return returnType
                    }
                })
                // The parsed value must be a HiResponse. Any other type throws ClassCastException,
                // which the IOException handler below does not catch.
                response as HiResponse<*>
                // cache is true only when the raw response carries the header cacheResponse with
                // the value "true".
                response.cache = rawResponse.header("cacheResponse") == "true"
                for (listener in HttpClientManager.callListeners) {
                    // Elapsed time is now minus inner_start_time parsed as a Long. For example, a
                    // header of 1000 read at time 1250 reports 250. A non-numeric header throws
                    // NumberFormatException.
                    listener?.onResponse(rawResponse, provider.url(), action, response.code.toString(), response.msg, System.currentTimeMillis() - startTime.toLong())
                }
                return response as T
            } catch (e: IOException) {
                // A parse failure is reported to every non-null listener with the elapsed time,
                // then logged and rethrown as DataErrorException.
                for (listener in HttpClientManager.callListeners) {
                    listener?.onException(rawResponse.request, rawResponse, provider.url(), action, System.currentTimeMillis() - startTime.toLong(), e)
                }
                HbLogger.error("NetClient", "action -> $action 数据解析失败")
                throw DataErrorException(e.message)
            }
        }
    }
}
