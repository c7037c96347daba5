package com.cytavel.user.service.services.account.check;

/**
 * Declares no members; implementing it adds only the type.
 */
public interface CheckContract {
}
