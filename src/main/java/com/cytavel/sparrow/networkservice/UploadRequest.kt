package com.cytavel.sparrow.networkservice

import com.cytavel.networking.http.core.BaseAction

class UploadRequest(
        var file: String? = null
) : BaseAction() {
    /**
     * Both default to 1 unless the caller sets them.
     */
    var image: Int = 1
    var type: Int = 1

    /** The gateway action the page names (the request has no @ActionValue of its own). */
    var action: String? = null
}
