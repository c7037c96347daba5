package com.cytavel.platform.scan.kernal.bean

/**
 * A scanned link read as one code: its type (the query key it came under, e.g. the vehicle number's)
 * and its value, with the route that handles that type once one is known.
 */
data class ScanBean(val codeType: String, val codeValue: String?) {
    var route: String? = null
        private set

    val type: String get() = codeType

    val code: String? get() = codeValue

    /** The vehicle number a ride code carries: the code's value. */
    val bikeNo: String? get() = codeValue

    fun withRoute(route: String): ScanBean = apply { this.route = route }
}
