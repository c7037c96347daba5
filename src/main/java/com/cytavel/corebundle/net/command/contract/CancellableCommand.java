/*
 * Marks a command whose listener can report destruction, cancellation and retry.
 */
package com.cytavel.corebundle.net.command.contract;

public interface CancellableCommand extends Command {
    interface CommandListener extends Destroyable, Cancelable, Retryable {
    }
}
