package com.cytavel.sparrow.ads.base

import com.cytavel.sparrow_gateway.bases.BaseSparrowService

/**
 * Base of the ads' Flutter services ("marketing", "OrderShareRedPacket"). No file in the tree names
 * a method that Flutter calls on them, so it adds nothing to BaseSparrowService.
 */
abstract class HBAdsBaseSparrowService : BaseSparrowService()
