/*
 * Binds the activity's tab group field by id and clears it on unbind. The one-argument form
 * searches the activity's window decor view, so the content must already be set. A missing view or
 * one of another type makes the lookup throw an exception naming the field.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.rentcar.R;

public class RideHistoryServiceActivity_ViewBinding implements Unbinder {
  private com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity target;

  public RideHistoryServiceActivity_ViewBinding(
      com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RideHistoryServiceActivity_ViewBinding(
      com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity target,
      View source) {
    this.target = target;

    target.serviceSbGroup = Utils.findRequiredViewAsType(source, R.id.ride_history_service_sbg, "field 'serviceSbGroup'", SwitchBtnGroup.class);
  }

  @Override
  public void unbind() {
    com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceSbGroup = null;
  }
}
