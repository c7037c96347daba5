/*
 * Callback reporting either a loaded operation position or a failure code with message.
 */
package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.base.BaseOperationPos

interface OperationPosCallback {

    fun onLoaded(pos: BaseOperationPos?)

    fun onFailure(code: Int, msg: String?)
}
