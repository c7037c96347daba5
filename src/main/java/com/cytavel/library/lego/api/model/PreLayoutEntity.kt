/*
 * Plain mutable holder of a layout id, key, resource name and repeat count, which defaults to 1.
 */
package com.cytavel.library.lego.api.model

class PreLayoutEntity {
    var layoutId: Int = 0
    var layoutKey: String = ""
    var count: Int = 1
    var layoutResName: String = ""
}
