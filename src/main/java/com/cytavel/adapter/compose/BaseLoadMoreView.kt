/*
 * Base for paged modules; its init runs after BaseView's initializers, so isLoadEnd starts false
 * instead of true.
 */
package com.cytavel.adapter.compose

abstract class BaseLoadMoreView : BaseView() {

    init {
        isLoadEnd = false
    }

}
