/*
 * Builds page-view tracking events for a category that defaults to "evbike". Extra fields are
 * stored as named business-info entries through the inherited putBusinessInfo. The put methods
 * return the same instance, so calls can chain, as in
 * EBikePageViewEvent("home").putPageEntry(x).putZoneId(3). The deprecated properties and methods
 * write the same kinds of keys, such as attributeType1 or flagType.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.event.PageViewEvent

/**
 * The page comes first here, but the base constructor receives category first, so positional
 * callers pass the page name alone or before the category.
 */
class EBikePageViewEvent constructor(page: String, category: String = "evbike"
) : PageViewEvent(category, page) {

    fun putPageEntry(pageEntry: String?): EBikePageViewEvent {
        putBusinessInfo("pageEntry", pageEntry)
        return this
    }

    fun putSubBizType(type: String?): EBikePageViewEvent {
        putBusinessInfo("subBizType", type)
        return this
    }

    /**
     * A null id is stored as an empty string rather than null: 42 becomes "42" and null becomes
     * "".
     */
    fun putZoneId(id: Int?): EBikePageViewEvent {
        putBusinessInfo("zoneId", id?.toString() ?: "")
        return this
    }

    /**
     * This follows the same empty-string rule as the Int overload; a bare null literal is
     * ambiguous between the two overloads, so it needs a typed argument.
     */
    fun putZoneId(id: String?): EBikePageViewEvent {
        putBusinessInfo("zoneId", id ?: "")
        return this
    }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var additionType: String? = null
        set(value) {
            putBusinessInfo("additionType", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var additionValue: String? = null
        set(value) {
            putBusinessInfo("additionValue", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeType1: String? = null
        set(value) {
            putBusinessInfo("attributeType1", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeType2: String? = null
        set(value) {
            putBusinessInfo("attributeType2", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeType3: String? = null
        set(value) {
            putBusinessInfo("attributeType3", value)
        }
    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeValue1: String? = null
        set(value) {
            putBusinessInfo("attributeValue1", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeValue2: String? = null
        set(value) {
            putBusinessInfo("attributeValue2", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var attributeValue3: String? = null
        set(value) {
            putBusinessInfo("attributeValue3", value)
        }


    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var flagType: String? = null
        set(value) {
            putBusinessInfo("flagType", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var flagValue: String? = null
        set(value) {
            putBusinessInfo("flagValue", value)
        }

    @Deprecated(message = "弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    var residentDiff: String? = null
        set(value) {
            putBusinessInfo("residentDiff", value)
        }

    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun andAdSource(type: String): EBikePageViewEvent {
        putBusinessInfo("adSource", type)
        return this
    }

    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun setAdSource(type: String): EBikePageViewEvent {
        putBusinessInfo("adSource", type)
        return this
    }

    /**
     * Returns Unit, unlike the put methods, so it ends a call chain; the name and value go to the
     * same keys as attributeType1 and attributeValue1.
     */
    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute1(name: String, value: String) {
        putBusinessInfo("attributeType1", name)
        putBusinessInfo("attributeValue1", value)
    }

    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute2(name: String, value: String) {
        putBusinessInfo("attributeType2", name)
        putBusinessInfo("attributeValue2", value)
    }

    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute3(name: String, value: String) {
        putBusinessInfo("attributeType3", name)
        putBusinessInfo("attributeValue3", value)
    }

    /**
     * No deprecated property matches index 4, so this is the only member here that writes
     * attributeType4 and attributeValue4.
     */
    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute4(name: String, value: String) {
        putBusinessInfo("attributeType4", name)
        putBusinessInfo("attributeValue4", value)
    }

    /**
     * Writes the same keys as flagType and flagValue but returns the instance for chaining.
     */
    @Deprecated(message = "弃用方法只为兼容，直接调用putBusinessInfo方法即可")
    fun addFlag(key: String, value: String): EBikePageViewEvent {
        putBusinessInfo("flagType", key)
        putBusinessInfo("flagValue", value)
        return this
    }
}
