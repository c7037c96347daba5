package com.cytavel.abtest.sparrow

import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService

/**
 * Registers this service under the name "galileosdk". All behaviour comes from BaseSparrowService.
 */
@SparrowService("galileosdk")
internal class GalileoSparrowService : BaseSparrowService()
