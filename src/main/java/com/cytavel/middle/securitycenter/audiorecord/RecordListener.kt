package com.cytavel.middle.securitycenter.audiorecord

/**
 * Every callback defaults to a no-op; implementers override only what they need.
 */
interface RecordListener {
    fun onRecordStart(orderId: String) {

    }

    fun onRecordStop(orderId: String) {

    }

    fun onUploadComplete(orderId: String, title: String?, content: String?) {

    }

    fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {

    }

    fun onUploadFail(orderId: String?, errorCode: Int, errorMsg: String) {

    }
}
