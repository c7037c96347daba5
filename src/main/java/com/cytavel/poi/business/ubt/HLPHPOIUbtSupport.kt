/*
 * Holds the tracking category shared by all POI events and the param merge that stamps each event
 * with from_type.
 */
package com.cytavel.poi.business.ubt

object HLPHPOIUbtSupport {
    const val CATEGORY_ID = "hitch"
    private const val UBT_KEY_NATIVE_POI_MODULE = "from_type"
    private const val UBT_VALUE_NATIVE_POI_MODULE = "1"

    /**
     * Copies params so the caller's map is untouched; from_type is put last, overriding any caller
     * value.
     */
    fun handleUbtParam(params: Map<String, String>?): HashMap<String, String> {
        return if (params == null) {
            hashMapOf(UBT_KEY_NATIVE_POI_MODULE to UBT_VALUE_NATIVE_POI_MODULE)
        } else {
            HashMap(params).apply {
                put(UBT_KEY_NATIVE_POI_MODULE, UBT_VALUE_NATIVE_POI_MODULE)
            }
        }
    }
}
