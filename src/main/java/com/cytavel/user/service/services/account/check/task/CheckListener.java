/*
 * Listener type with no methods, accepted by CheckTask's add and remove methods.
 */
package com.cytavel.user.service.services.account.check.task;

public interface CheckListener {
}
