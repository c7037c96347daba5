/*
 * Maps integer SDK ids to enum values. Every id other than 1 counts as unknown, and isUnknown also
 * treats null as unknown.
 */
package com.cytavel.rewardad.configs.module

enum class SDKType(val type: Int) {
    TYPE_UNKNOWN(-1),
    TYPE_CSJ(1);

    companion object {

        fun fromType(value: Int): SDKType = if (value == TYPE_CSJ.type) TYPE_CSJ else TYPE_UNKNOWN

        fun isUnknown(type: SDKType?) = type == null || type == TYPE_UNKNOWN
    }

}
