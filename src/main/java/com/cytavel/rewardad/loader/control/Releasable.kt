/*
 * Contract for objects that free their resources when release is called.
 */
package com.cytavel.rewardad.loader.control

internal interface Releasable {
    fun release()
}
