/*
 * Builds the com.cytavel.taxi environment for an env tag with a fixed H5 base URL. Each new
 * instance overwrites the tag held in the companion.
 */
package com.cytavel.gateway.enviroment.impl

import com.cytavel.gateway.core.env.BaseEnvironment

class TaxiEnvironment(envTag: String) :
    BaseEnvironment("com.cytavel.taxi", envTag) {
    init {
        currentEnvTag = envTag
    }

    override fun getH5BaseUrl(): String {
        return "https://m.mobility.example/ecycle-h5/"
    }

    companion object TaxiEnvCompanion {
        private var currentEnvTag: String = ""
    }
}
