/*
 * Pairs an optional list of info items with a button string, which is empty by default.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON fields here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnAuthDriver (
    var unAuthInfoList: ArrayList<UnAuthInfoItem>? = null,
    var buttonStr: String = ""
) : Serializable {
}
