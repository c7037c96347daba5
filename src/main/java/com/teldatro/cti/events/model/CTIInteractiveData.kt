/*
 * Holds context shared by the CTI events: user, location, versions, timeout and free-form maps.
 * Jackson fills the declared fields by name and hands any other JSON property to addExtra, which
 * collects them in extra. The common getter then returns a merged view of extra and the stored
 * common map.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonAnySetter
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIInteractiveData {
    var token: String? = null
    var userGuid: String? = null
    var lon: Double? = null
    var lat: Double? = null
    var cityCode: String? = null
    var adCode: String? = null
    var systemCode: Int? = null
    var sdkVersion: String? = "1.5.0"
    var appVersion: String? = null
    var bizName: String? = null
    var timeout: Int? = null
    /**
     * Private, so outside code reaches it only through addExtra and the common getter.
     */
    private var extra: Map<String, Any>? = null
    var common: Map<String, Any>? = null
        get() {
            // Returns a new LinkedHashMap on each read, so changes made to the returned map are
            // not stored. For example, extra {a=1, b=2} and common {b=3} read back as {a=1, b=3}.
            if (field == null && extra == null) {
                return null
            }
            // extra first, so that common entries win on equal keys
            val result = LinkedHashMap<String, Any>()
            this.extra?.run {
                result.putAll(this)
            }
            field?.run {
                result.putAll(this)
            }
            return result
        }

    @JsonAnySetter
    fun addExtra(name: String, value: Any?) {
        // Null values are dropped, so a JSON property set to null never reaches extra.
        if (value != null) {
            // Writes into extra when it already holds a HashMap. Otherwise a new HashMap is
            // created and stored first, so later calls add to that same map.
            val map: MutableMap<String, Any> = when (val current = extra) {
                is HashMap<*, *> -> current as HashMap<String, Any>
                else -> {
                    val created = HashMap<String, Any>()
                    extra = created
                    created
                }
            }
            map[name] = value
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CTIInteractiveData

        if (appVersion != other.appVersion) return false
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (cityCode != other.cityCode) return false
        if (adCode != other.adCode) return false
        if (token != other.token) return false
        if (systemCode != other.systemCode) return false
        if (bizName != other.bizName) return false
        if (userGuid != other.userGuid) return false
        if (timeout != other.timeout) return false
        // common here is the merged getter result, so extra's entries count in this check as well
        // as in the next one.
        if (common != other.common) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appVersion?.hashCode() ?: 0
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (cityCode?.hashCode() ?: 0)
        result = 31 * result + (adCode?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (systemCode ?: 0)
        result = 31 * result + (bizName?.hashCode() ?: 0)
        result = 31 * result + (userGuid?.hashCode() ?: 0)
        result = 31 * result + (timeout ?: 0)
        result = 31 * result + (common?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }
}
