/*
 * Lets an implementer receive a handler; the default body does nothing.
 */
package com.cytavel.magiccube.v2.click

/**
 * Describe:方舟与JS通信监听
 */
interface IOnCubeJSEngineListener {

    fun registerHandler(handler: IOnCubeJSEngineHandler) {
        //子类可选调用
    }
}
