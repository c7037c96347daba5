/*
 * Carries one position result, with errorCode -1 and an empty message until set.
 */
package com.cytavel.map.sctx.passenger.model

import com.cytavel.map.sctx.model.position.HLBasePosition

class HLSCTXPosData {
    /*位置信息*/
    var point: HLBasePosition? = null

    /*错误码*/
    var errorCode: Int = -1

    /*错误信息*/
    var errorMsg: String = ""
}
