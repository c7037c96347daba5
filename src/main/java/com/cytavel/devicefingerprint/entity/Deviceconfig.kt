/*
 * Immutable value pairing a device model with its system version.
 */
package com.cytavel.devicefingerprint.entity

data class Deviceconfig(
    val model: String,
    val systemVersion: String
)
