/*
 * Object implementing Function0<Unit> whose invoke body is empty, so it does nothing.
 */
package com.cytavel.userbundle.business.login

internal object LoginRequirerLambda5: Function0<Unit> {
  override operator fun invoke() {
    // NO-OP
  }
}
