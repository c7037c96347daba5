package com.cytavel.userbundle.business.login.presenter2

/**
 * The sign-in pages' contract with the shared login presenter (presenter2.LoginPresenter): a page it
 * signs in for shows errors, messages and loading, and closes when the user is signed in.
 */
interface LoginContract {

    interface LoginView : com.cytavel.userbundle.business.login.presenter2.LoginView.LoginPage
}
