package com.cytavel.userbundle.business.versionupdate

/**
 * A version check whose caller sees the new version's lowest Android API level first:
 * intercept(minApi) returning true stops the update prompt.
 */
abstract class CompareMinVersionIntercept : VersionUpdateCallback() {
    abstract fun intercept(minApi: Int): Boolean
}
