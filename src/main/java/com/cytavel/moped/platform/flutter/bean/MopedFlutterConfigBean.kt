/*
 * Jackson-parsed Flutter config holding per-version entries, an enable switch and a version;
 * defaults are disabled and empty.
 */
package com.cytavel.moped.platform.flutter.bean

import com.cytavel.android.moped.middle.api.net.base.MopedBaseBean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class MopedFlutterConfigBean: MopedBaseBean() {

    var data: List<MopedSingleVersionConfig>? = null
    var enable: Boolean = false
    var version: String = ""

}
