/*
 * Hands a component the handler it uses for attributes and JS calls.
 */
package com.cytavel.magiccube.v2.customer

interface IWKCustomComponentHandlerInjector {
    fun injectCustomComponentHandler(handler: IWKCustomComponentHandler)
}
