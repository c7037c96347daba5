/*
 * Pairs a mock-check result code with its suspicious type for callers.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.model.entity

data class DetectResult(val mockResult:String, val suspeciousType:String)
