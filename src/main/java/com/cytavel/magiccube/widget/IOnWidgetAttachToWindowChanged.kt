/*
 * Widget lifecycle callbacks: pause and resume are required, while attach, detach and visibility
 * default to doing nothing.
 */
package com.cytavel.magiccube.widget

interface IOnWidgetAttachToWindowChanged {
    fun onViewPause()

    fun onViewResume()

    fun onAttachedToWindow() {
    }

    fun onDetachedFromWindow() {

    }

    fun onVisibilityChanged(isVisibility:Boolean){

    }
}
