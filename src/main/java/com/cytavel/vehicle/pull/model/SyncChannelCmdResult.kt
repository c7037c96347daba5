/*
 * Holds a total count and a list of SyncInboxDTO entries, both defaulted.
 */
package com.cytavel.vehicle.pull.model

data class SyncChannelCmdResult(
        val totalCount: Int = 0,
        val syncInboxDTOList: ArrayList<SyncInboxDTO> = ArrayList())
