package com.cytavel.sync.service.model

/** A message the sync channel delivered: its biz type, id and payload. */
data class SyncMessage(val biz: String, val id: String, val payload: String)
