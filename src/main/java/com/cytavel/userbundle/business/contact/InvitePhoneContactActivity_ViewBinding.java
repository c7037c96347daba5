/*
 * Binds the activity's four view fields to their layout views and sets them back to null on
 * unbind.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.rentcar.R;

public class InvitePhoneContactActivity_ViewBinding implements Unbinder {
  private InvitePhoneContactActivity target;

  public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target) {
    // With no root view given, views are looked up from the window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type.
    target.mPhoneContactsListView = Utils.findRequiredViewAsType(source, R.id.phone_contacts_listview, "field 'mPhoneContactsListView'", PullListView.class);
    target.mContactsEmptyView = Utils.findRequiredView(source, R.id.contacts_empty_view, "field 'mContactsEmptyView'");
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyTv'", TextView.class);
    target.emptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'emptyImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mPhoneContactsListView = null;
    target.mContactsEmptyView = null;
    target.mEmptyTv = null;
    target.emptyImg = null;
  }
}
