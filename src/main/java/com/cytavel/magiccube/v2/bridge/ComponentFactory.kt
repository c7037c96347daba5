/*
 * Creates the ViewComponent instances for custom components.
 */
package com.cytavel.magiccube.v2.bridge

interface ComponentFactory<View> {
    fun createComponent(): ViewComponent<View>
}
