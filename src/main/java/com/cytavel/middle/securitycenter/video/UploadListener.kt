package com.cytavel.middle.securitycenter.video

/** The outcome of a verification video's check after its upload (VideoOssUploader.upload). */
interface UploadListener {
    /** The server passed the video. */
    fun onVideoUploaded()

    /** The server refused the video (or gave no answer in time): its code and message. */
    fun onUploadResult(state: String, score: String)
}
