package com.cytavel.userbundle.business.userinfoverify.idcardverify.callback;

import com.cytavel.user.service.services.account.check.task.CheckTask;

/** The task waiting on the id card check, held while its screen is open. */
public final class IdCardVerifyCallbackHolder {
    private static CheckTask callback;

    private IdCardVerifyCallbackHolder() {
    }

    public static void setCallback(CheckTask task) {
        callback = task;
    }

    /** The waiting task, handed over once: the holder keeps it no longer. */
    public static CheckTask takeCallback() {
        CheckTask task = callback;
        callback = null;
        return task;
    }
}
