package com.cytavel.transactorlibrary.modulebridge.interfaces;

/**
 * What {@link com.cytavel.transactorlibrary.modulebridge.RemoteFactory} hands back for an action:
 * the action and the module navigator that answers it.
 */
public interface IRemoteContext {
    String getAction();
}
