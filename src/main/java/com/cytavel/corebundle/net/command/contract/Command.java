/*
 * A runnable task that can also schedule itself through submit.
 */
package com.cytavel.corebundle.net.command.contract;

public interface Command extends Runnable {
    void submit();
}
