/*
 * Base type for config access errors, such as a missing field key.
 */
package com.cytavel.configcenterclient

open class ConfigAccessorException(message: String) : Exception(message)
