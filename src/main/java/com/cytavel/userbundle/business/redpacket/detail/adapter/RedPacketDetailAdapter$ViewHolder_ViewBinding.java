/*
 * Fills the five text fields of a RedPacketDetailAdapter row holder by view id from the row's root
 * view. findRequiredViewAsType throws if a view is missing or has another type. unbind nulls those
 * fields. It throws IllegalStateException on a second call, because the first call clears the
 * target reference.
 */
package com.cytavel.userbundle.business.redpacket.detail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class RedPacketDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
	private RedPacketDetailAdapter.ViewHolder target;

	public RedPacketDetailAdapter$ViewHolder_ViewBinding(RedPacketDetailAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup passes a field description, which goes into the error message when the view
		// is absent.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'tvTitle'", TextView.class);
		target.tvTagType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'tvTagType'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.item_price, "field 'tvPrice'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'tvTime'", TextView.class);
		target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
	}

	@Override
	public void unbind() {
		RedPacketDetailAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvTagType = null;
		target.tvPrice = null;
		target.tvTime = null;
		target.tvReason = null;
	}
}
