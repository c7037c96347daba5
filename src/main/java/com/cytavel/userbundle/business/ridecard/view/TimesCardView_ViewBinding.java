/*
 * Binds TimesCardView's five view fields to its children by id and clears them again on unbind.
 * The one-argument constructor searches the view itself, since the layout was inflated into it.
 * Each lookup throws an exception naming the field if the id is missing or holds a view of another
 * type.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class TimesCardView_ViewBinding implements Unbinder {
  private TimesCardView target;

  public TimesCardView_ViewBinding(TimesCardView target) {
    this(target, target);
  }

  public TimesCardView_ViewBinding(TimesCardView target, View source) {
    this.target = target;

    target.rlCard = Utils.findRequiredViewAsType(source, R.id.cl_card, "field 'rlCard'", RelativeLayout.class);
    target.tvPastTimes = Utils.findRequiredViewAsType(source, R.id.tv_past_times, "field 'tvPastTimes'", TextView.class);
    target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tv_past_date, "field 'tvPastDate'", TextView.class);
    target.bOperate = Utils.findRequiredViewAsType(source, R.id.b_operate, "field 'bOperate'", Button.class);
    target.tvUnUse = Utils.findRequiredViewAsType(source, R.id.tv_un_use, "field 'tvUnUse'", TextView.class);
  }

  @Override
  public void unbind() {
    TimesCardView target = this.target;
    // Unbind works once: the target is dropped before its fields are nulled, so a second call
    // finds it cleared and throws; after unbind the view's fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCard = null;
    target.tvPastTimes = null;
    target.tvPastDate = null;
    target.bOperate = null;
    target.tvUnUse = null;
  }
}
