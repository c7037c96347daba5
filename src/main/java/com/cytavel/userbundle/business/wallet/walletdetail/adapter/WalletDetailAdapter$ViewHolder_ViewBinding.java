/*
 * Generated ButterKnife binding that fills the five TextView fields of a wallet-detail row holder
 * from its item view and clears them again on unbind.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class WalletDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which marks the bindings as cleared.
   */
  private WalletDetailAdapter.ViewHolder target;

  public WalletDetailAdapter$ViewHolder_ViewBinding(WalletDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView, and the quoted field name goes
    // into that error message.
    target.resultTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_payresult, "field 'resultTxtView'", TextView.class);
    target.payTypeTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_paytype, "field 'payTypeTxtView'", TextView.class);
    target.priceTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_price, "field 'priceTxtView'", TextView.class);
    target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_time, "field 'timeTxtView'", TextView.class);
    target.statuslTxtView = Utils.findRequiredViewAsType(source, R.id.item_detail_status, "field 'statuslTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletDetailAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even though the local copy is still in
    // use below.
    this.target = null;

    target.resultTxtView = null;
    target.payTypeTxtView = null;
    target.priceTxtView = null;
    target.timeTxtView = null;
    target.statuslTxtView = null;
  }
}
