/*
 * One reason entry in the NPSTemplateInfo lists: a guid and a name.
 */
package com.rentatix.sinan.nps.engine.network.model

class ReasonInfo {
    lateinit var guid: String
    lateinit var name: String
}
