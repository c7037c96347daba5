package com.cytavel.bundlelibrary.business.command.base;

import com.cytavel.corebundle.net.command.contract.CancellableCommand;

/** A gateway command of the bundle library; its Callback is told of cancel, failure and a lost sign-in, and asked whether the page is gone. */
public interface ApiCommand {
    interface Callback extends CancellableCommand.CommandListener {
        /** The gateway answered that the user is not signed in or the token is invalid. */
        void notLoginOrTokenInvalidError();
    }
}
