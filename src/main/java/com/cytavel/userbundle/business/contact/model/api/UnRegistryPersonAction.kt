/*
 * A request action bound by ActionValue to user.invite.getUnregistryPerson. It carries an optional
 * list of ContactInfo phones, which defaults to null.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo

@ActionValue(value = "user.invite.getUnregistryPerson")
class UnRegistryPersonAction(val phones: List<ContactInfo>? = null): BaseAction()
