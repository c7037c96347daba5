/*
 * Groups an order id, an upload id and a stop-action flag.
 */
package com.cytavel.middle.securitycenter.entity

data class UploadTask(val orderId: String?,var checkUploadId:Long?,val byStopAction:Boolean)
