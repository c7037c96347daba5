package com.cytavel.transactorlibrary.modulebridge.interfaces;

/**
 * Marks a view that a module can show for another module.
 */
public interface IRemote {
}
