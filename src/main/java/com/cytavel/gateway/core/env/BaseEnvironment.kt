package com.cytavel.gateway.core.env

/**
 * A module's server environment: the module's name and the environment tag it was created for,
 * and the base address of the module's web pages, which each module's environment gives.
 */
abstract class BaseEnvironment(val moduleName: String, val envTag: String) {

    abstract fun getH5BaseUrl(): String
}
