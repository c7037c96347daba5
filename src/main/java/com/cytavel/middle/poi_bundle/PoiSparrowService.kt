/*
 * Routes POI search, geocode and reverse-geocode requests to suspend functions by methodName, each
 * launched in the shared searchHelper scope. doIt therefore returns null at once and results reach
 * the caller later through serviceEntity.callback. An unknown methodName launches nothing and
 * sends no callback.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@SparrowService("poiModule")
class PoiSparrowService : BaseSparrowService(), SparrowExceptionService {

    private val searchHelper: JobCoroutineScope = JobCoroutineScope()

    override suspend fun doIt(serviceEntity: ServiceEntity): Any? {
        when (serviceEntity.methodName) {
            // The arg is cast to a map inside the coroutine, so an arg that is not a Map fails
            // there rather than in doIt.
            SERACH_POI -> searchHelper.launch {
                searchPoi(
                    serviceEntity,
                    serviceEntity.arg as Map<String, Any>,
                    POI_DATA_SOURCE_NATIVE
                )
            }
            SERACH_NATIVE_POI -> searchHelper.launch {
                searchNativePoi(
                    serviceEntity,
                    serviceEntity.arg as Map<String, Any>,
                    POI_DATA_SOURCE_NATIVE
                )
            }
            SERACH_AMAP_POI -> searchHelper.launch {
                searchAmapPoi(
                    serviceEntity,
                    serviceEntity.arg as Map<String, Any>,
                    POI_DATA_SOURCE_AMAP
                )
            }
            // Here arg is used whole as the address, and the city code comes from calling
            // checkNativeCityCodeToAmapCode on an empty string.
            SPARROW_GET_GEOCODE_FLAG -> searchHelper.launch {
                geocodeAddress(
                    serviceEntity,
                    serviceEntity.arg,
                    "".checkNativeCityCodeToAmapCode()
                )
            }
            SPARROW_GET_GEOCODE_WITH_CITYCODE_FLAG -> searchHelper.launch {
                // A null arg skips the loop and falls through to the empty callback below.
                serviceEntity.arg?.let {
                    // Example: "abc,123" gives address "abc" and city code "123". The full-width
                    // comma is used when the arg has it and no ",". An arg with neither is
                    // searched whole with a null city code and still returns.
                    listOf(",", "，").forEach { separator ->
                        runCatching {
                            // With "," this skips only when the full-width comma is present
                            // instead; with "，" the test can never be true, so the second pass
                            // always geocodes. If geocodeAddress throws, runCatching swallows it
                            // and the next separator is tried.
                            if (!it.contains(separator) && it.contains("，")) return@forEach
                            val params = it.split(separator)
                            val address = params.firstOrNull()
                            val cityCode = params.getOrNull(1)
                            geocodeAddress(serviceEntity, address, cityCode)
                            // Ends the coroutine so the empty callback below is not also sent.
                            return@launch
                        }
                    }
                }
                serviceEntity.callback.onEmptyCallback()
            }
            // Unlike the other branches, the map cast and getValue run in doIt itself, so a
            // missing lat, lon or searchRadius key throws NoSuchElementException out of doIt;
            // number parsing happens later inside the coroutine.
            SPARROW_GET_REGEOCODE_FLAG -> {
                    (serviceEntity.arg as Map<String, String>).let {
                        GetRegeoCodeParams(it.getValue("lat"), it.getValue("lon"), it.getValue("searchRadius"))
                    }.let {
                        searchHelper.launch {
                            reverseGeocodeLocation(application, it.lat.toDouble(), it.lon.toDouble(), it.searchRadius.toFloat(), serviceEntity)
                        }

                    }



            }
        }

        return null
    }

    private data class GetRegeoCodeParams(
        val lat: String,
        val lon: String,
        val searchRadius: String
    )

    override fun exceptionHandler(): CoroutineExceptionHandler {
        return object : CoroutineExceptionHandler {
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler
            /**
             * Every exception handed to this handler is dropped, so no callback is sent for it.
             */
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // 异常不做处理
            }

        }
    }
}
