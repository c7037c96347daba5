/*
 * Binds both choice buttons of the selection screen to their click methods through debouncing
 * listeners and detaches them on unbind. This debounce runs before the activity's own 500 ms
 * check, so a click has to pass both before it reaches the presenter.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class DeleteAccountSelectActivity_ViewBinding implements Unbinder {
  private DeleteAccountSelectActivity target;

  /**
   * Both views are kept only so that unbind can remove their listeners.
   */
  private View hitchView;

  private View usrView;

  public DeleteAccountSelectActivity_ViewBinding(DeleteAccountSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountSelectActivity_ViewBinding(final DeleteAccountSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the method in that error.
    view = Utils.findRequiredView(source, R.id.delete_account_hitch, "method 'DeleteAccountHitch'");
    hitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.DeleteAccountHitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account_usr, "method 'DeleteAccountUsr'");
    usrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.DeleteAccountUsr();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call. Afterwards neither button has a listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    hitchView.setOnClickListener(null);
    hitchView = null;
    usrView.setOnClickListener(null);
    usrView = null;
  }
}
