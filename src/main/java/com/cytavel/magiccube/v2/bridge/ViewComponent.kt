/*
 * A CustomComponent that ComponentFactory can create.
 */
package com.cytavel.magiccube.v2.bridge

interface ViewComponent<View> : CustomComponent<View>
