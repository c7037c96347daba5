/*
 * Request body for deleting one card: cardGuid names the card and guid the user, as the list view
 * fills them in.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "com.alphapay.withdraw.deleteOneCard")
data class DeleteAccountRequest(var cardGuid: String = "",
                                var guid: String = "") :BaseRequest2()
