/*
 * Holds one request's ad slot; toString prints its SDK type, position id and app key, used by the
 * request log lines.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.AdSlot2
import org.codehaus.jackson.annotate.JsonIgnore

/**
 * @des 广告请求信息的封装类
 */
internal class RequestInfo(
    @field:JsonIgnore val adSlot: AdSlot2,
) {

    override fun toString(): String {
        return """
           [
               sdkType: ${adSlot.sdkType.type} 
               outerSlotId: ${adSlot.posId}
               pageId: ${adSlot.appKey}
           ]
        """
    }

}
