/*
 * Registers the base ads service under the name OrderShareRedPacket and keeps a per-instance map
 * from string keys to Dialog objects.
 */
package com.cytavel.advertbundle.sparrow

import android.app.Dialog
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowService
import java.util.HashMap

@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketSparrowService : HBAdsBaseSparrowService()  {
    private val dialogs = HashMap<String, Dialog>()

    companion object


}
