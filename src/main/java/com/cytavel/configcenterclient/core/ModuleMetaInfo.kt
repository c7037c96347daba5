/*
 * Carries a module's code, optional app version and data version.
 */
package com.cytavel.configcenterclient.core

data class ModuleMetaInfo(var moduleCode: String, var appVersion: String?, var dataVersion: Int)
