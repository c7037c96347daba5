/*
 * Serializable response holding recent game grid entries, their subscript labels and a game center
 * URL.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

data class RecentGameResp(var subScriptList: List<ScriptInfo> = emptyList(), var gameList: List<GridInfo> = emptyList(), val gameCenterUrl: String = "") : Serializable
