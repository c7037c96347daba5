package com.teldatro.cti.core

/** A page that answers to page names other than its class name, when CTI's functions name pages to close or to run on. */
interface CTICommonFunctionPageProtocol {
    fun matchPageName(pageName: String): Boolean
}
