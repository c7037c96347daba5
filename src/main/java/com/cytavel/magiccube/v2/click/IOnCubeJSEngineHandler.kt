/*
 * Receives a named event with positional arguments to dispatch.
 */
package com.cytavel.magiccube.v2.click

interface IOnCubeJSEngineHandler {
    fun dispatchEvent(event:String,args:List<Any?>)
}
