/*
 * Describes one app shortcut entry; extra defaults to none and needLogin defaults to false.
 */
package com.cytavel.atlas.application.task

import android.os.Bundle

data class HelloShortcutInfo(
    val name: String,
    val icon: Int,
    val link: String,
    val extra: Bundle? = null,
    val needLogin: Boolean = false
)
