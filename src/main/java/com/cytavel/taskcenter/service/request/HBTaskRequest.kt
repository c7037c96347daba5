/*
 * Describes the task-list request. Scene and sub-scene come from the given TaskParams, and the
 * status list, reward flag, channel and component type have fixed defaults. _taskParams itself is
 * left out of the JSON.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType
import org.codehaus.jackson.annotate.JsonIgnore

/**
 * 配置任务并展示，含奖励
 */
@ActionValue("mars.task.showTaskList")
class HBTaskRequest(@JsonIgnore val _taskParams: TaskParams) : BaseRequest() {

    /** 场景名称 */
    var sceneNameEn: String = _taskParams.scene
    /** 子场景名称 */
    var subSceneNameEn: String = _taskParams.subScene
    /**
     * 任务状态
     *
     * "INIT"; //初始态
     * "RUNNING"; //进行中
     * "FINISHED"; // 已结束
     */
    var taskStatusList: Array<String> = arrayOf("INIT", "RUNNING", "FINISHED")
    /** 是否查询未被领取的奖励 */
    var queryUnrewardedTasks: Boolean = true
    /** 渠道ID，默认为4 */
    var channelId = 4
    var cityCode = ""
    var adCode = ""
    var componentType = ComponentType.DIALOG.value

    /**
     * This runs after the property initializers above, so the location codes read at construction
     * replace the empty defaults.
     */
    init {
        cityCode = LocationManager2.getInstance().cityCode
        adCode = LocationManager2.getInstance().adCode
    }
}
