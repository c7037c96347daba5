/*
 * Single-method callback that receives the URL tied to a card click.
 */
package com.cytavel.magiccube.v2.configs

/**
 * 某些资源点击上报埋点时候会给一个url地址
 */
fun interface CardUrlListener {
    fun onCardClick(url: String)
}
