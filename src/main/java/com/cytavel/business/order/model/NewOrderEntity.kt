/*
 * Models one order-list item. getKey gives its diff identity and viewType picks the card layout
 * from cardType. update overwrites an existing instance in place.
 */
package com.cytavel.business.order.model

import android.text.TextUtils
import com.cytavel.adapter.compose.diff.DiffItem
import com.cytavel.business.order.model.child.CommonOrderEntity
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.child.TextEntity
import java.io.Serializable
import java.util.ArrayList

public data class NewOrderEntity(

	var cardType: String? = null,
	var commonOrder: CommonOrderEntity? = null,
	var payInfo: PayInfoEntity? = null,
	var bizText: TextEntity? = null,
	var orderPrice: TextEntity? = null,
	var orderStatus: TextEntity? = null,
	var url: String? = null,
	var bizTypeCode: String? = null,
	var standItems: ArrayList<StandEntity>? = ArrayList()

) : DiffItem, Serializable
{
	// Declared in the body, so equals, hashCode, copy and toString ignore it, and update leaves it
	// unchanged.
	var mOrderSort: Int = 0

	override fun getKey(): String
	{
		// A null cardType prints as "null". Entries with no orderId use this object's identity
		// hash, so each keeps its own id.
		return "${cardType}_${commonOrder?.orderId ?: System.identityHashCode(this)}"
	}

	public val viewType: Int
		get() = when
		{
			// TextUtils.equals accepts null, so a null cardType falls to else; only "standard"
			// gives 1.
			TextUtils.equals(cardType, "oldList") -> 0
			TextUtils.equals(cardType, "standard") -> 1
			else -> 0
		}


	fun update(newEntity: NewOrderEntity)
	{
		this.cardType = newEntity.cardType
		this.orderStatus = newEntity.orderStatus
		this.bizText = newEntity.bizText
		this.bizTypeCode = newEntity.bizTypeCode
		this.commonOrder = newEntity.commonOrder
		this.orderPrice = newEntity.orderPrice
		this.payInfo = newEntity.payInfo
		// Assigns the reference, so both entities then share one list.
		this.standItems = newEntity.standItems
		this.url = newEntity.url
	}
}
