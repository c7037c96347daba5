/*
 * Models the data returned by the photo-ID recognition call: every field is nullable and defaults
 * to null, so a response lacking a field leaves it null.
 */
package com.cytavel.userbundle.business.certificatephone.datasource

import java.io.Serializable

/**
 * Open and Serializable, so it can be subclassed and written with Java serialization.
 */
open class UserCertificatePhotoIdResult(var name : String ?= null,
                                        var idNumber : String ?= null,
                                        var idValidityDate : String ?= null,
                                        var idType : Int ?= null,
                                        var prosIdPhoto : String ?= null,
                                        var consIdPhoto : String ?= null) : Serializable{

}
