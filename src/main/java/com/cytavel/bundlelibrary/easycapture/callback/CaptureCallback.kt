package com.cytavel.bundlelibrary.easycapture.callback

/** The outcome of an EasyCapture: the picked picture's file, or why there is none. */
interface CaptureCallback {

    /** [code]: EasyCapture.CODE_CANCELED when the user backed out, CODE_FAILED when the picture could not be read. */
    fun onFailure(code: Int)

    fun onSuccess(filePath: String)
}
