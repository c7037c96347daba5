package com.cytavel.versionupdate.listener

import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * A click on a button of the default update dialog, with the update it shows.
 */
interface OnClickListener {
    fun onClick(updateInfo: UpdateInfo?)
}
