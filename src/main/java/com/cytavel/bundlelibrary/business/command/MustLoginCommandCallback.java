package com.cytavel.bundlelibrary.business.command;

import com.cytavel.corebundle.net.command.contract.CancellableCommand;

/** Callback of a command that needs a signed-in user: told when the user is not signed in or the token is invalid. */
public interface MustLoginCommandCallback<Result> extends CancellableCommand.CommandListener {
    void notLoginOrTokenInvalidError();
}
