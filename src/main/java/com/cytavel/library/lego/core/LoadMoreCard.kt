package com.cytavel.library.lego.core

/**
 * The scroll listener starts a load only if both checks pass, and ends a running load only when
 * readyToLoadMore() is true.
 */
interface LoadMoreCard {

    fun setLoadMoreCallback(loadMore: LoadMoreCallback)

    /**
     * 返回此Card是否已准备好继续加载
     */
    fun readyToLoadMore(): Boolean

    /**
     * 在加载前判断是否可继续加载
     */
    fun canLoadMore(): Boolean

    /**
     * 开始加载
     */
    fun startLoading()
}
