/*
 * An open base class whose dispatch ignores its method name and map.
 */
package com.cytavel.library.lego.protocol

open class PreferenceLoginPresenter {
    open fun dispatch(methodName: String, map: Map<String, Any>?) {

    }
}
