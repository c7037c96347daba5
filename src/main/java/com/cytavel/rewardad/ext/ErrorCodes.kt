/*
 * Classifies exactly two fixed codes, -3004 and -1002, as network errors.
 */
package com.cytavel.rewardad.ext

object ErrorCodes {

    fun isNetworkError(code: Int) = code == -3004 || code == -1002
}
