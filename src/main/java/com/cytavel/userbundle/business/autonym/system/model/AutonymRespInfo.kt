/*
 * Holds a verification code string, nullable and empty by default.
 */
package com.cytavel.userbundle.business.autonym.system.model

data class AutonymRespInfo(var verifyCode: String? = "")
