/*
 * Produces a local component service for the given View type.
 */
package com.cytavel.magiccube.v2.customer

interface IWKLocalComponentFactory<View> {
    fun createService(): IWKLocalComponentService<View>
}
