/*
 * An empty request body that carries only its @ActionValue action tag.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.account.switch")
class SwitchRequest : BaseRequest2()
