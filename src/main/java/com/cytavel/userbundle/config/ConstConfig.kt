/*
 * Pairs a parameter name with its one expected value as constants.
 */
package com.cytavel.userbundle.config

class ConstConfig {
    companion object {
        const val PARAM_TO_TOP = "toTop"
        const val VALUE_TO_TOP = "1"
    }
}
