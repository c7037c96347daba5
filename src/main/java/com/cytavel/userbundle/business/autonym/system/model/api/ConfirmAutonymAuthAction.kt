/*
 * Request sent under user.certificate.confirm, carrying a face order id, card id and name, each
 * nullable and empty by default.
 */
package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.certificate.confirm")
class ConfirmAutonymAuthAction(val faceOrderId: String? = "", val cardId: String? = "", val name: String? = ""): BaseRequest2()
