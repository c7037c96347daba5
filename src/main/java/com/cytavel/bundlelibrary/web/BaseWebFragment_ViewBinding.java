/*
 * Connects the views of a BaseWebFragment layout to that fragment's fields and disconnects them
 * again. The constructor looks up each view by id in the given root view and assigns it to the
 * target. unbind() later sets those same fields to null so the fragment stops holding the
 * destroyed views. The binding keeps its target only until the first unbind(); after that, any
 * further unbind() throws.
 */
package com.cytavel.bundlelibrary.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.rentcar.R;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;

public class BaseWebFragment_ViewBinding implements Unbinder {
  private BaseWebFragment target;

  /**
   * Each required lookup fails with an exception naming the field when the id is absent from the
   * source view, or when the view is not of the requested class. Binding therefore only succeeds
   * on a layout that has all nine ids.
   */
  public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
    this.target = target;

    target.webLayout = Utils.findRequiredViewAsType(source, R.id.web_layout, "field 'webLayout'", RelativeLayout.class);
    target.progressView = Utils.findRequiredView(source, R.id.progress_View, "field 'progressView'");
    target.errorLltView = Utils.findRequiredViewAsType(source, R.id.web_load_error, "field 'errorLltView'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", FrameLayout.class);
    target.tvErrorRefresh = Utils.findRequiredViewAsType(source, R.id.tv_do_refresh, "field 'tvErrorRefresh'", TextView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loadingContainer, "field 'loadingContainer'", FrameLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", HMLoadingLayout.class);
    target.labelPointView = Utils.findRequiredView(source, R.id.labelPoint, "field 'labelPointView'");
  }

  @Override
  public void unbind() {
    BaseWebFragment target = this.target;
    // A second unbind() finds the target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so the binding drops its own reference even if
    // the fragment outlives it.
    this.target = null;

    target.webLayout = null;
    target.progressView = null;
    target.errorLltView = null;
    target.topBar = null;
    target.rlBar = null;
    target.tvErrorRefresh = null;
    target.loadingContainer = null;
    target.loadingLayout = null;
    target.labelPointView = null;
  }
}
