/*
 * Lets a listener report it is gone, so results are dropped.
 */
package com.cytavel.corebundle.net.command.contract;

public interface Destroyable {
    boolean isDestroy();
}
