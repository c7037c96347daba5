package com.cytavel.networking.http.core.callback;

/**
 * The server answered that the user is not logged in or the token is no longer valid.
 */
public interface NotLoginListener extends ApiCallback {
    void notLoginOrTokenInvalid();
}
