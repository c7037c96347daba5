/*
 * Integer tags 0, 1 and 2 telling where an error or event came from.
 */
package com.cytavel.map.model.base

object HLLBSFromType {

    /**
     * 来着平调自身
     */
    const val FROM_HL = 0

    /**
     * 来着高德的错误码
     */
    const val FROM_GD_ERROR = 1

    /**
     * 来自流量管控的埋点
     */
    const val FROM_TRAFFIC_MANAGEMENT = 2

}
