package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateError

/**
 * Told when checking, showing or downloading an update fails.
 */
interface OnUpdateFailureListener {
    fun onFailure(error: UpdateError)
}
