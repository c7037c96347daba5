/*
 * An ActionDispatcher whose methods all do nothing. Subclasses override dispatch, dispatchUrl or
 * dispatchWithNotifier to give them behaviour.
 */
package com.cytavel.library.lego.protocol

open class DefaultProtocolDispatcher : ActionDispatcher {
    override fun dispatch(action: String, params: HashMap<String, Any>) {
    }

    override fun dispatchUrl(url: String, params: Map<String, Any>) {
    }


    open fun dispatchWithNotifier(
        params: Map<String, Any>,
        notifier: PreferenceLoginPresenter
    ) {
    }
}
