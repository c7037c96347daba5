package com.cytavel.user.service.services.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.callback.PhoneCheckListener;
import com.cytavel.user.service.services.account.check.task.PhoneCheckTask;
import com.cytavel.user.service.services.account.check.task.PhoneMatchCallback;
import com.cytavel.user.service.services.account.check.task.SecurityCheckTask;

/**
 * The account checks the user module offers: the id card of the phone's account, a code sent to a
 * phone, and the typed phone against this device's number.
 */
public interface CheckContract {
    void startCheckIdCard(Context context, String phone, SecurityCheckTask checkTask);

    void startCheckIdCard(Context context, String phone, PhoneCheckTask checkTask);

    void startCheckPhone(Activity activity, String scene, PhoneCheckListener phoneCheckListener);

    void checkPhoneBySimCard(Context context, String phone, PhoneMatchCallback phoneMatchCallback);
}
