/*
 * Registers the base ads service under the name marketing, adding no members.
 */
package com.cytavel.advertbundle.sparrow

import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowService

@SparrowService("marketing")
class MarketingSparrowService : HBAdsBaseSparrowService() {

}
