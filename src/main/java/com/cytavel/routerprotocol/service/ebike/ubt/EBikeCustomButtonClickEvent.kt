/*
 * Builds a button-click tracking event for the e-bike business on top of ClickButtonEvent, with
 * the category defaulting to "evbike". Every extra field is stored through putBusinessInfo under a
 * string key, so each put and set method is a thin wrapper that chooses the key name. The put
 * methods and the deprecated setAdSource, setAddition and setFlag methods return the event itself
 * for chaining, while the single-field setters return Unit. The legacy region keeps old field
 * names so existing callers still compile.
 */
package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Parameters are taken as button, page, category but handed to the superclass as category, page,
 * button; passing categoryID as an explicit null sends null rather than the "evbike" default.
 */
class EBikeCustomButtonClickEvent(buttonName: String?, pageID: String?, categoryID: String? = "evbike") : ClickButtonEvent(categoryID, pageID, buttonName) {

    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAdSource(value: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("adSource", value)
        return this
    }

    fun putPageEntry(pageEntry: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("pageEntry", pageEntry)
        return this
    }

    fun putSubBizType(type: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("subBizType", type)
        return this
    }

    /**
     * A null id is stored as an empty string rather than null, and 42 becomes "42". A bare null
     * literal matches both putZoneId overloads, so Kotlin reports an ambiguity unless the argument
     * is typed.
     */
    fun putZoneId(id: Int?): EBikeCustomButtonClickEvent {
        putBusinessInfo("zoneId", id?.toString() ?: "")
        return this
    }

    fun putZoneId(id: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("zoneId", id?: "")
        return this
    }

    //region 弃用字段，只为兼容历史
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val additionType: String? = null
    /**
     * These properties are vals fixed at null, and no method here assigns them; the matching
     * setters write only to business info under the same key names.
     */
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val additionValue: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeType1: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeType2: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeType3: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeType4: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeValue1: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeValue2: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeValue3: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val attributeValue4: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val flagType: String? = null
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    val flagValue: String? = null

    /**
     * Writes only the additionType key, leaving any earlier additionValue in place.
     */
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAddition(additionType: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("additionType", additionType)
        return this
    }

    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAddition(additionType: String?, additionValue: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("additionType", additionType)
        putBusinessInfo("additionValue", additionValue)
        return this
    }

    /**
     * Returns Unit, unlike the deprecated setAddition overloads, so it cannot be chained.
     */
    fun setAdditionType(value: String?) {
        putBusinessInfo("additionType", value)
    }

    fun setAdditionValue(value: String?) {
        putBusinessInfo("additionValue", value)
    }

    /**
     * Writes the name and value for slot 1 under the paired keys attributeType1 and
     * attributeValue1; slots 2 to 4 follow the same pattern with their own index.
     */
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute1(name: String?, value: String?) {
        putBusinessInfo("attributeType1", name)
        putBusinessInfo("attributeValue1", value)
    }

    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute2(name: String?, value: String?) {
        putBusinessInfo("attributeType2", name)
        putBusinessInfo("attributeValue2", value)
    }

    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute3(name: String?, value: String?) {
        putBusinessInfo("attributeType3", name)
        putBusinessInfo("attributeValue3", value)
    }

    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setAttribute4(name: String?, value: String?) {
        putBusinessInfo("attributeType4", name)
        putBusinessInfo("attributeValue4", value)
    }

    fun setAttributeType1(value: String?) {
        putBusinessInfo("attributeType1", value)
    }

    fun setAttributeType2(value: String?) {
        putBusinessInfo("attributeType2", value)
    }

    fun setAttributeType3(value: String?) {
        putBusinessInfo("attributeType3", value)
    }

    fun setAttributeType4(value: String?) {
        putBusinessInfo("attributeType4", value)
    }

    fun setAttributeValue1(value: String?) {
        putBusinessInfo("attributeValue1", value)
    }

    fun setAttributeValue2(value: String?) {
        putBusinessInfo("attributeValue2", value)
    }

    fun setAttributeValue3(value: String?) {
        putBusinessInfo("attributeValue3", value)
    }

    fun setAttributeValue4(value: String?) {
        putBusinessInfo("attributeValue4", value)
    }

    /**
     * Sets both flag keys in one call and returns the event, whereas setFlagType and setFlagValue
     * each set one key and return nothing.
     */
    @Deprecated("弃用字段只为兼容，直接调用putBusinessInfo方法即可")
    fun setFlag(flagType: String?, flagValue: String?): EBikeCustomButtonClickEvent {
        putBusinessInfo("flagType", flagType)
        putBusinessInfo("flagValue", flagValue)
        return this
    }

    fun setFlagType(value: String?) {
        putBusinessInfo("flagType", value)
    }

    fun setFlagValue(value: String?) {
        putBusinessInfo("flagValue", value)
    }

    //endregion
}
