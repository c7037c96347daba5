/*
 * Serializable subscript record tied to a column id and a click time.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

class ScriptInfo(var subScript: String? = "", var columnId: String? = "", var clickTime: Long? = 0L) : Serializable
