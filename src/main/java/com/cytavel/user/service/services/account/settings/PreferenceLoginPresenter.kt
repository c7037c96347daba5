package com.cytavel.user.service.services.account.settings

import android.content.Context

/** The account settings service the ads look up: whether the user allows personalized ads. */
interface PreferenceLoginPresenter {
    fun getAdPersonalizedRecommend(context: Context): Boolean
}
