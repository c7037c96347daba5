/*
 * Reads fields from a loosely typed union task group map. Group getters look up a single key.
 * Child-task getters walk taskShowList and join one attribute from each entry with commas. All of
 * them return null when the map is null or the key is missing.
 */
package com.cytavel.taskcenter.service.response

class MapDataParser(private val unionTaskGroup: Map<String, Any>?) {

    private fun parseTaskList(): List<*>? {
        return unionTaskGroup?.get("taskShowList") as? List<*>
    }

    private fun parseChildTaskAttrs(attr: String): String? {
        val taskList = parseTaskList() ?: return null
        // A list that is missing or empty gives null. A list with no usable entries gives ""
        // instead.
        if (taskList.isEmpty()) return null
        val builder = StringBuilder()
        // Entries that are not maps, and attributes that are blank or not strings, are skipped.
        // For example, "A", blank, "B" gives "A,B".
        taskList.forEach {
            if (it is Map<*, *>) {
                val taskCode = it[attr] as? String
                if (!taskCode.isNullOrBlank()) {
                    builder.append(taskCode)
                    builder.append(",")
                }
            }
        }
        if (builder.endsWith(",")) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    fun parseChildTaskCode(): String? = parseChildTaskAttrs("taskCode")
    fun parseChildTaskId(): String? = parseChildTaskAttrs("taskGuid")
    fun parseChildTaskName(): String? = parseChildTaskAttrs("taskName")
    /**
     * toString accepts numbers here, while the getters that use "as? String" return null for
     * anything that is not a string.
     */
    fun parseProgress(): String? = unionTaskGroup?.get("currentProgress")?.toString()
    fun parseTaskGroupCode(): String? = unionTaskGroup?.get("taskGroupCode") as? String
    fun parseTaskGroupName(): String? = unionTaskGroup?.get("taskGroupName") as? String
    fun parseTaskStatus(): String? = unionTaskGroup?.get("taskStatus")?.toString()
    fun parseTaskStatusDesc(): String? = unionTaskGroup?.get("taskStatusDesc") as? String
    fun parseTotalProgress(): String? = unionTaskGroup?.get("totalProgress")?.toString()
}
