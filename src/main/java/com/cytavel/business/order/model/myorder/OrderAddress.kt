/*
 * A serializable icon and text pair for an order address, both empty by default.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderAddress(val icon: String? = "", val text: String? = ""):Serializable
