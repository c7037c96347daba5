/*
 * Input to updatePoint; pointType defaults to END, and a null point clears the stored position.
 */
package com.cytavel.map.sctx.driver.model

import com.cytavel.map.sctx.enum_.HLSCTXPointType

class HLSCTXUpdatePointEntity {
    var driverOrderId = ""
    var paxOrderId = ""
    var pointType : HLSCTXPointType = HLSCTXPointType.END
    var point: HLSCTXPosition? = null
}
