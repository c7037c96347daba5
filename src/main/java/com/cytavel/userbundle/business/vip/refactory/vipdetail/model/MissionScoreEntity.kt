/*
 * Holds one mission score record, with a default for every field.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

data class MissionScoreEntity(var guid: String? = null, var taskName: String? = null, var completeDate: Long = 0L, var point: Int = 0)
