/*
 * Callback that receives successfully loaded data of type DATA.
 */
package com.cytavel.platform.accountinfo.listener

interface LoadSuccessListener<DATA> {
    fun onLoadSuccess(data: DATA)
}
