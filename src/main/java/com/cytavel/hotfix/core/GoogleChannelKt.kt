/*
 * True when channel equals any googleChannels entry, ignoring letter case.
 */
package com.cytavel.hotfix.core

fun HotFixProps.isGoogleChannel(): Boolean {
    return !this.googleChannels.find { it.equals(this.channel, ignoreCase = true) }.isNullOrEmpty()
}
