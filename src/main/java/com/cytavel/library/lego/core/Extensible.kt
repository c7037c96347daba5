package com.cytavel.library.lego.core

/**
 * 组件扩展
 * 指表示组件可能存在拓展内容
 */
interface Extensible {

}
