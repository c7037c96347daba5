/*
 * Serializable pair of dialog flags, defaulting to active consume without repeat.
 */
package com.cytavel.vehicle

import java.io.Serializable

class DialogManagerParams(
    var mIsActiveConsume: Boolean = true,
    var mIsRepeatMessage: Boolean = false
) : Serializable {
}
