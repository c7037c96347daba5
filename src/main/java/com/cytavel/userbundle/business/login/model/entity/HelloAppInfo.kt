/*
 * Whether an app is installed and which version it has; not installed by default.
 */
package com.cytavel.userbundle.business.login.model.entity

class HelloAppInfo {

    var installed = false
    var versionCode: Long? = null
    var versionName: String? = null

}
