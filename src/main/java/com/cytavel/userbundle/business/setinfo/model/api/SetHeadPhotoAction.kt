/*
 * Request carrying an optional photo string, tagged with action value user.account.setPhoto.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setPhoto")
class SetHeadPhotoAction(val photo: String? = null) : BaseRequest2()
