/*
 * Immutable data class holding a test id and an integer mark, with an action string that defaults
 * to the user-behavior report action.
 */
package com.cytavel.versionupdate.entity

data class ReportUserBehaviorReq(val testId: String, val mark: Int,
        val action: String = "com.abtest.reportUserBehavior")
