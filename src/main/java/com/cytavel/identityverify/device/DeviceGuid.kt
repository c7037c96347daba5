package com.cytavel.identityverify.device

import com.cytavel.dbbundle.helper.UserDbHelper

/**
 * The guid of the user signed in on this device ("" when nobody is).
 */
object DeviceGuid {
  @JvmStatic
  fun getGuid(): String = UserDbHelper.getInstance().userDBAccessor?.userGuid ?: ""
}
