/*
 * Holds whether a tab is shown and its name, parsed from JSON that may have unknown fields.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class XTabInfo(
    //是否显示tab
    var show: Boolean = false,
    //tab的名字
    var tabName: String? = ""
)
