/*
 * Jackson-mapped deposit text and URL. Unknown JSON fields are skipped, and absent ones default to
 * empty strings.
 */
package com.cytavel.userbundle.business.deposit.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BankDespositInfoBean(val desc: String = "", val depositUrl: String = "")
