package com.cytavel.middleware.tablibrary.entity

/**
 * The tab types that the tab config names (TabRegisterUpdater maps the app's tab keys to them).
 */
enum class TabTypeEnum {
    HOME,
    DRIVER,
    MEDIA,
    WALLET,
    ME
}
