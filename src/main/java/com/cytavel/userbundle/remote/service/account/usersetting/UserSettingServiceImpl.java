package com.cytavel.userbundle.remote.service.account.usersetting;

import android.content.Context;

import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.user.service.services.account.settings.PreferenceLoginPresenter;

/**
 * The user's settings the other modules read: personalized ads stay on until the user turns them
 * off (the "adRecommendEnable" the user's page sets through the hybrid bridge).
 */
public class UserSettingServiceImpl implements PreferenceLoginPresenter {
    @Override
    public boolean getAdPersonalizedRecommend(Context context) {
        return SharedPrefsHelper.getInstance(context, "sp_hello_bike_app").getBoolean("adRecommendEnable", true);
    }
}
