/*
 * Holds one address entry's display text and its source data.
 */
package com.cytavel.vehicle.ui.widget

class HMUICommonAddressDataModel {
    var text: String = ""
    var originalData: Any? = null
}
