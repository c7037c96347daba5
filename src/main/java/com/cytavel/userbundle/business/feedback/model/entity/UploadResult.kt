/*
 * Holds the url returned from an upload, empty until set.
 */
package com.cytavel.userbundle.business.feedback.model.entity

class UploadResult {
    var url: String = ""

}
