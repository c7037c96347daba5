/*
 * BaseDiffCallBack matches items implementing this by their getKey() string.
 */
package com.cytavel.adapter.compose.diff

interface DiffItem {

    fun getKey(): String

}
