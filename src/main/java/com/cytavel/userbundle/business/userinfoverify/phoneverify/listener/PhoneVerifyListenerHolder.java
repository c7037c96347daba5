package com.cytavel.userbundle.business.userinfoverify.phoneverify.listener;

import com.cytavel.user.service.services.account.check.callback.PhoneCheckListener;

/** The listener waiting on the phone check, held while its screens are open. */
public final class PhoneVerifyListenerHolder {
    private static PhoneCheckListener listener;

    private PhoneVerifyListenerHolder() {
    }

    public static void setListener(PhoneCheckListener phoneCheckListener) {
        listener = phoneCheckListener;
    }

    /** The waiting listener, handed over once: the holder keeps it no longer. */
    public static PhoneCheckListener takeListener() {
        PhoneCheckListener taken = listener;
        listener = null;
        return taken;
    }
}
