package com.cytavel.middleware.tablibrary.core

/**
 * The tab manager under the package name that the rent tabs import.
 */
typealias TabManager = com.cytavel.middleware.tablibrary.manager.TabManager
