package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.startup.AppContextHolder

/** The unread markers the message centre keeps for the signed-in user. */
object MessageReposity {

    /** After a logout or an account switch the next user starts with no unread messages. */
    @JvmStatic
    fun clear() {
        val context = AppContextHolder.getContext() ?: return
        CacheStore.getDefault(context).putInt("unReadActivityNums", 0)
        CacheStore.getInstance(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", false)
    }
}
