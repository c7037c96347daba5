package com.cytavel.user.service.services.account.check.callback;

/** Told once the phone check ends: whether the code sent to the phone was confirmed. */
public interface PhoneCheckListener {
    void onCheckResult(boolean passed);
}
