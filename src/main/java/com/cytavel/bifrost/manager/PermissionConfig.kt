/*
 * Holds a scope's dialog title and description, and the API names the scope covers.
 */
package com.cytavel.bifrost.manager

class PermissionConfig(val title: String, val content: String, val api: Array<String>)
