/*
 * Binds each AccountDesensitizationInfo row of the list to the user_item_retrieve_account layout:
 * a round-cropped avatar from headPortrait, the nickname, and a phone line whose wording depends
 * on userStatus. convert passes every item straight to bindItem, which looks up each view through
 * the holder and falls back to the neutral head image or empty text when a view or field is
 * missing.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadUrlWithStrategy
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo

class RetrieveAccountAdapter : BaseQuickAdapter<AccountDesensitizationInfo, BaseViewHolder>(R.layout.user_item_retrieve_account) {

    override fun convert(helper: BaseViewHolder, item: AccountDesensitizationInfo) {
        bindItem(helper, item)
    }


    private fun bindItem(helper: BaseViewHolder, item: AccountDesensitizationInfo?) {
        helper.getView<ImageView>(R.id.image_account)?.let {
            // The same drawable is both placeholder and error image, so a null or failing
            // headPortrait still shows the neutral head, cropped to a circle like a loaded photo.
            it.loadUrlWithStrategy(
                item?.headPortrait,
                ImageStrategy.withErrorAndPlaceholder(R.drawable.user_headimg_nuetral, R.drawable.user_headimg_nuetral)
                    .setScale(Config.SCALE.CIRCLE_CORP)
                    .build()
            )
        }
        helper.getView<TextView>(R.id.tv_account)?.text = item?.nickName ?: ""
        helper.getView<TextView>(R.id.tv_phone_number)?.text = formatPhoneNumber(item)
    }


    // User status 0 or 1 shows the bound phone number, any other status uses the "no phone number" text
    private fun formatPhoneNumber(item: AccountDesensitizationInfo?): String {
        // A null item makes userStatus null, so it takes the else branch; a null mContext yields
        // an empty string in either branch.
        return if (item?.userStatus == 0 || item?.userStatus == 1) {
            mContext?.getString(R.string.user_retrieve_account_phone_number, item?.mobilePhone ?: "") ?: ""
        } else {
            mContext?.getString(R.string.user_retrieve_account_no_phone_number, item?.mobilePhone ?: "") ?: ""
        }
    }
}
