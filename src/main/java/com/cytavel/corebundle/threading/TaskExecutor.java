/*
 * Runs plain runnables or commands on background threads.
 */
package com.cytavel.corebundle.threading;

import com.cytavel.corebundle.net.command.contract.Command;

public interface TaskExecutor {
    void execute(Runnable runnable);

    void execute(Command command);
}
