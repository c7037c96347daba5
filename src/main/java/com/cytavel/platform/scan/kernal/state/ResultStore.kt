/*
 * Holds one process-wide string that each setResult call overwrites.
 */
package com.cytavel.platform.scan.kernal.state

object ResultStore {
    private var result: String = ""
    fun setResult(result: String){
        ResultStore.result = result
    }
}
