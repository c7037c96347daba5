/*
 * Holds channel name strings; PopupTracker.trackError sends its error events under dialogChannel
 * and errorChannel.
 */
package com.cytavel.routerprotocol.service.homepage

object PlatformChannels {

    val dialogChannel = "platform_dialog"

    val errorChannel = "platform_error"

    private val legoChannel = "platform_lego"

    private val legoErrorChannel = "platform_lego_error"

    private val legoDefaultChannel = "platform_lego"

}
