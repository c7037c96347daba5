package com.cytavel.versionupdate.entity

import java.io.Serializable

/**
 * A grayscale (staged) release the user took part in: its version, description and test id, kept
 * until the installed version shows it succeeded.
 */
class GraynessResult : Serializable {
    var version: String? = null
    var desc: String? = null
    var testId: String? = null
}
