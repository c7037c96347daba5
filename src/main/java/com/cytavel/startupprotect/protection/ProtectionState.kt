/*
 * Holds the group and stage that crash reports copy into pageKey and moduleKey. Both start at
 * STARTUP, and only setStage and reset (to NONE) change them.
 */
package com.cytavel.startupprotect.protection

object ProtectionState {
    var group: GroupEnum = GroupEnum.STARTUP
        private set
    var stage: StageEnum = StageEnum.STARTUP
        private set

    @JvmStatic
    fun setStage(group: GroupEnum, stageEnum: StageEnum) {
        this.group = group
        stage = stageEnum
    }

    @JvmStatic
    fun reset() {
        group = GroupEnum.NONE
        stage = StageEnum.NONE
    }
}
