/*
 * Exposes methods under the service key "puhui" that Flutter callers reach by name; each annotated
 * method reads its arguments from serviceEntity.params and replies through serviceEntity.callback.
 * centerDetailList reads a page of chat messages straight from ImChatRepository and filters it.
 * The other annotated methods hand the whole params map to a native action path via
 * FlutterMethodChannelHandler.performAction with the "nativeServiceAction" method, passing the
 * same callback on. No state is kept between calls.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.imbundle.repository.ImChatRepository
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService("puhui")
class CarMiddleSparrowService : BaseSparrowService(), SparrowExceptionService {

    @SparrowMethod("centerDetailList")
    fun centerDetailList(serviceEntity: ServiceEntity) {
        // The conversation id arrives under "contentId"; a missing or non-String value becomes "",
        // which makes the method return without calling the callback.
        val conversationId = serviceEntity.params["contentId"] as? String ?: ""
        // The as? Int casts fall back to the defaults when the value is absent or of another boxed
        // type, e.g. a pageIndex sent as 2.0 becomes 0.
        val pageSize = serviceEntity.params["pageSize"] as? Int ?: 10
        val pageIndex = serviceEntity.params["pageIndex"] as? Int ?: 0

        if (conversationId.isNotEmpty()) {
            // only message types 14, 15 and 16 are passed back
            val list = ImChatRepository.getMessageList(conversationId, pageIndex, pageSize).filter {
                it.type == 14
                        || it.type == 15
                        || it.type == 16
            }.map { it.data }
            serviceEntity.callback.onCallback(list)
        }

    }

    @SparrowMethod("checkOpenCityByCriteria")
    fun checkOpenCityByCriteria(serviceEntity: ServiceEntity) {
        FlutterServiceManager.getService("")

        // A missing or non-Int businessType reads as 0, which fails the check below.
        val businessTypeInt: Int = serviceEntity.params["businessType"] as? Int ?: 0

        // Only businessType 4 is forwarded; for any other value the callback is never invoked.
        if (businessTypeInt == 4) {
            FlutterMethodChannelHandler.performAction(serviceEntity.applicationContext,
                    serviceEntity.activity,
                    "nativeServiceAction",
                    mapOf("path" to "action:/eco_common/checkOpenCityByCriteria", "params" to serviceEntity.params),
                    serviceEntity.callback)
        }
    }


    @SparrowMethod("getImChatUnReadCount")
    fun getImChatUnReadCount(serviceEntity: ServiceEntity) {
        // Forwards params unchanged; the reply comes from the native action through the passed
        // callback.
        FlutterMethodChannelHandler.performAction(serviceEntity.applicationContext,
                serviceEntity.activity,
                "nativeServiceAction",
                mapOf("path" to "action:/eco_driver/getImChatUnReadCount", "params" to serviceEntity.params),
                serviceEntity.callback)
    }

    @SparrowMethod("poiSearch")
    fun poiSearch(serviceEntity: ServiceEntity) {
        // Same forwarding pattern, with the hitch poiSearch path.
        FlutterMethodChannelHandler.performAction(
                serviceEntity.applicationContext,
                serviceEntity.activity,
                "nativeServiceAction",
                mapOf("path" to "action:/hitch/poiSearch", "params" to serviceEntity.params),
                serviceEntity.callback
        )
    }

    override fun onException(key: String, value: String) {
        TODO("Not yet implemented")
    }

}
