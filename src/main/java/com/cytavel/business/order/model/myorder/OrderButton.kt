/*
 * Serializable button data for an order: action, text and textColor, each empty by default.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderButton(val action: String? = "", val text: String? = "", val textColor: String? = "") : Serializable
