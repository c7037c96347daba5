package com.cytavel.userbundle.business.contact.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.contact.model.api.ContactInviteApi
import com.cytavel.userbundle.business.contact.model.api.SendSmsForInviteAction
import com.cytavel.userbundle.net.UserNetClient
import com.talrelia.ckshare.ShareInfo
import kotlinx.coroutines.launch

/**
 * Invites a contact by the server's SMS (user.invite.sendSmsForInvite), the tap counted under the
 * page's source; the server's refusal is shown as its message. The page's share (shareInfo) is not
 * part of the SMS, whose text the server writes.
 */
class InviteSharer(
    context: Context,
    shareInfo: ShareInfo,
    private val source: String?,
    private val callback: InviteSender.InviteSenderCallback
) : AbstractMustLoginPresenter(context, callback), InviteSender {

    override fun invite(mobilePhone: String?) {
        UbtUtil.addPlatformClickBtn("APP_未注册好友列表页", "APP_未注册好友列表页_邀请", source?.let { hashMapOf("source" to it) })
        callback.showLoading()
        coroutine.launch {
            val response = UserNetClient.create(ContactInviteApi::class.java)
                .sendSmsForInvite(SendSmsForInviteAction(mobilePhone))
                .awaitHiResponse(this@InviteSharer)
            if (response.isSuccess && !isDestroy) {
                callback.hideLoading()
                callback.showMessage(getString(R.string.me_invite_sent))
            }
        }
    }
}
