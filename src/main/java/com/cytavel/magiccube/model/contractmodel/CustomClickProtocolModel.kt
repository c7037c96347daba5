/*
 * Holds a custom click event name with parameters of any shape.
 */
package com.cytavel.magiccube.model.contractmodel

class CustomClickProtocolModel {
    var event: String?=null
    var params: Any?=null
}
