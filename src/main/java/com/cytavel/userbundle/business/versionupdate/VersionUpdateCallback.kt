package com.cytavel.userbundle.business.versionupdate

import com.cytavel.versionupdate.entity.UpdateError

/**
 * What a manual version check tells its caller: a failure, by UpdateError code (2000 the check
 * failed, 2002 no network, 2003 no new version).
 */
abstract class VersionUpdateCallback {
    open fun onFailure(error: UpdateError) {}
}
