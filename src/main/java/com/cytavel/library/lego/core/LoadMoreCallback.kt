/*
 * Declares one no-argument hook, which LoadMoreCard receives through setLoadMoreCallback.
 */
package com.cytavel.library.lego.core

interface LoadMoreCallback {
    fun onLoadMore()
}
