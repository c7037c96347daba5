package com.cytavel.hb.web.plugin

/** What a resource plugin made of a page's request (WebResourceResult): served, or not its kind. */
enum class RealmLoaderPluginWebResourceType {
    SUCCESS,
    NOT_SUPPORTED
}
