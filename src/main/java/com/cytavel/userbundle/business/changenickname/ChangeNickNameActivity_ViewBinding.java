/*
 * Binds nickNameEt in the activity to the view with id nickname_et, looked up in the decor view by
 * default, and clears it on unbind.
 */
package com.cytavel.userbundle.business.changenickname;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class ChangeNickNameActivity_ViewBinding implements Unbinder {
  private ChangeNickNameActivity target;

  public ChangeNickNameActivity_ViewBinding(ChangeNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeNickNameActivity_ViewBinding(ChangeNickNameActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this view or it is not an EditText.
    target.nickNameEt = Utils.findRequiredViewAsType(source, R.id.nickname_et, "field 'nickNameEt'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangeNickNameActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickNameEt = null;
  }
}
