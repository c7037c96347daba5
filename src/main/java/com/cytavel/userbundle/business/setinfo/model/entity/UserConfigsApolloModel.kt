/*
 * Holds a nullable map of configuration values keyed by string.
 */
package com.cytavel.userbundle.business.setinfo.model.entity

data class UserConfigsApolloModel(var configs: Map<String, Any>? = null)
