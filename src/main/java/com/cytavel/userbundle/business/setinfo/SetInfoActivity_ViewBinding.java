/*
 * Connects the views of SetInfoActivity's layout to its annotated fields and click methods,
 * following the ButterKnife binding pattern. The constructor looks up each required view in the
 * source view, casts it, assigns it to the target, and attaches debouncing click listeners that
 * call onChangeNickName or changeUserHeadImage. The clicked views are kept in fields so that
 * unbind can detach their listeners. unbind clears the target's bound fields and these listeners,
 * and it may run only once.
 */
package com.cytavel.userbundle.business.setinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;

public class SetInfoActivity_ViewBinding implements Unbinder {
  private SetInfoActivity target;

  private View nickNameView;
  private View headImgLayout;
  private View editIcon;

  public SetInfoActivity_ViewBinding(SetInfoActivity target) {
    // Uses the window's decor view as the source, so lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public SetInfoActivity_ViewBinding(final SetInfoActivity target, View source) {
    this.target = target;

    View view;
    target.headImgView = Utils.findRequiredViewAsType(source, R.id.view_person_headimg, "field 'headImgView'", ImageView.class);
    // The nickname view is both a bound field and a click target, so it is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.setinfo_nickname_tv, "field 'nickNameTxtView' and method 'onChangeNickName'");
    target.nickNameTxtView = Utils.castView(view, R.id.setinfo_nickname_tv, "field 'nickNameTxtView'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeNickName();
      }
    });
    target.setinfoAutonymLl = Utils.findRequiredViewAsType(source, R.id.setinfo_autonym_ll, "field 'setinfoAutonymLl'", LinearLayout.class);
    target.autonymTxtView = Utils.findRequiredViewAsType(source, R.id.setinfo_autonym_tv, "field 'autonymTxtView'", TextView.class);
    target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.setinfo_registertime_tv, "field 'timeTxtView'", TextView.class);
    target.setinfoDrvingLicenssLl = Utils.findRequiredViewAsType(source, R.id.setinfo_driving_license_ll, "field 'setinfoDrvingLicenssLl'", LinearLayout.class);
    // The head image layout is only a click target; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.person_headimg_rl, "method 'changeUserHeadImage'");
    headImgLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeUserHeadImage();
      }
    });
    // The edit icon shares onChangeNickName with the nickname text.
    view = Utils.findRequiredView(source, R.id.edit_iv, "method 'onChangeNickName'");
    editIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeNickName();
      }
    });
  }

  @Override
  public void unbind() {
    SetInfoActivity target = this.target;
    // A second unbind throws; target is set to null before the fields are cleared so this check
    // works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImgView = null;
    target.nickNameTxtView = null;
    target.setinfoAutonymLl = null;
    target.autonymTxtView = null;
    target.timeTxtView = null;
    target.setinfoDrvingLicenssLl = null;

    // Detaching the listeners stops a late click from reaching the activity after unbind.
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    headImgLayout.setOnClickListener(null);
    headImgLayout = null;
    editIcon.setOnClickListener(null);
    editIcon = null;
  }
}
