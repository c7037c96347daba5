package com.cytavel.apm.matrix.crash

/**
 * An error the app caught and reports: its key, module and content.
 */
class CatchException {
    var ekey: String? = null
        private set
    var emodule: String? = null
        private set
    var exceptionContent: String? = null
        private set

    fun setEkey(ekey: String?): CatchException = apply { this.ekey = ekey }

    fun setEmodule(emodule: String?): CatchException = apply { this.emodule = emodule }

    fun setExceptionContent(content: String?): CatchException = apply { this.exceptionContent = content }
}
