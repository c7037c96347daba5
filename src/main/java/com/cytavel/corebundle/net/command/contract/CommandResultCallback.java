package com.cytavel.corebundle.net.command.contract;

/**
 * The listener of a command that hands back data: the data on success, else the command
 * listener's failure, cancellation and destruction checks.
 */
public interface CommandResultCallback<Data> extends CancellableCommand.CommandListener {
    void onSuccess(Data data);
}
