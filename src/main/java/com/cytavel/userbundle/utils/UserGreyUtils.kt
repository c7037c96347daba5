/*
 * Reads WeChat login availability from the user module config, ignoring every parameter; a missing
 * config means false.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.userbundle.login.UserModuleConfigHolder as UserModuleConfigInstance

object UserGreyUtils {

  fun isWeChatLoginEnabled(context: Context?, experimentId: String, defaultVersionID: String, versionID: String): Boolean {
     return UserModuleConfigInstance.getConfig()?.useWeChatLogin ?: false
  }
}
