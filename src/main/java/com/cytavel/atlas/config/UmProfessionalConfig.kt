/*
 * Holds seven nullable switches; each defaults to true, so a switch left out of the constructor
 * call is on, while an explicit null stays null.
 */
package com.cytavel.atlas.config

data class UmProfessionalConfig(val memorySwitch: Boolean? = true,
                                val pageSwitch: Boolean? = true,
                                val powerSwitch: Boolean? = true,
                                val crashSwitch: Boolean? = true,
                                val netSwitch: Boolean? = true,
                                val launchSwitch: Boolean? = true,
                                val anrSwitch: Boolean? = true)
