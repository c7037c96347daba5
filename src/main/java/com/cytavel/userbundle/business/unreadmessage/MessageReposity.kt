package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MsgUserHasData
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.observer.model.entity.BadgerLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The unread markers the message centre keeps for the signed-in user. */
object MessageReposity {

    interface UnreadService {
        @POST
        @MustLogin
        fun getUnreadMessages(@Body action: MsgUserHasAction): Observable<HiResponse<MsgUserHasData>>
    }

    /**
     * Asks the server for the user's unread messages: the activity messages' count and marker are
     * kept for the message centre, and the launcher badge shows the in-app and activity messages.
     */
    @JvmStatic
    fun refreshUnreadCount(context: Context) {
        val appContext = context.applicationContext
        UserNetClient.create(UnreadService::class.java)
            .getUnreadMessages(MsgUserHasAction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val data = response.data
                if (response.isSuccess && data != null) {
                    val activity = data.activity?.unReadNumber ?: 0
                    CacheStore.getDefault(appContext).putInt("unReadActivityNums", activity)
                    CacheStore.getInstance(appContext, "sp_user_msg_center")
                        .putBoolean("key_sp_user_msg_center_has_user_push_msg", activity > 0)
                    BadgerLiveData.getInstance().value = (data.inner?.unReadNumber ?: 0) + activity
                }
            }, { })
    }

    /** After a logout or an account switch the next user starts with no unread messages. */
    @JvmStatic
    fun clear() {
        val context = AppContextHolder.getContext() ?: return
        CacheStore.getDefault(context).putInt("unReadActivityNums", 0)
        CacheStore.getInstance(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", false)
    }
}
