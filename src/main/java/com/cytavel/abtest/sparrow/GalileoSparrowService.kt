package com.cytavel.abtest.sparrow

import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService

/**
 * Declares the name "galileosdk" with no methods of its own; HLPlatformServiceInit registers
 * AbTestSparrowService under that name, which serves the calls.
 */
@SparrowService("galileosdk")
internal class GalileoSparrowService : BaseSparrowService()
