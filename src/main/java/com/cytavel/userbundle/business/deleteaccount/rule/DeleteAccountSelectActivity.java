/*
 * Screen for choosing which account to delete: one button leads to the presenter's hitch deletion
 * path and the other to its user deletion path. Each click first passes through isDoubleClick,
 * which keeps a single timestamp for both buttons, then records a tracking event and calls the
 * presenter. closeView lets the presenter end the screen, and it skips finish when the activity is
 * already finishing or destroyed.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenterImpl;
import com.cytavel.userbundle.login.UbtTracker;

import java.util.Calendar;

public class DeleteAccountSelectActivity extends BaseBackActivity
    implements DeleteAccountSelectPresenter.DeleteAccountSelectView {

  private DeleteAccountSelectPresenter presenter;

  @Override
  protected int getContentView() {
    return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_hitch;
  }

  @Override
  protected void init() {
    super.init();
    setUnbinder(ButterKnife.bind(this));
    setPresenter(presenter = new DeleteAccountSelectPresenterImpl(this, DeleteAccountSelectActivity.this));
  }

  @Override
  protected boolean isTintStatusBar() {
    return true;
  }

  @Override
  public int getTopBarId() {
    return R.id.top_bar;
  }

  @OnClick(R.id.delete_account_hitch)
  public void DeleteAccountHitch() {
    // Drops the click if an accepted click on either button happened within the last 500 ms.
    if (isDoubleClick()) {
      return;
    }
    UbtTracker.trackClick("platform_cancellation_choose", "platform_cancellation_driver", null);
    presenter.deleteHitchAccount();
  }

  @OnClick(R.id.delete_account_usr)
  public void DeleteAccountUsr() {
    if (isDoubleClick()) {
      return;
    }
    UbtTracker.trackClick("platform_cancellation_choose", "platform_cancellation_user", null);
    presenter.deleteUserAccount();
  }

  /**
   * Starts at 0, so the first click is accepted.
   */
  private long lastClickTime = 0L;

  // Only an accepted click resets the 500 ms window
  private boolean isDoubleClick() {
    boolean flag = false;
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // Example: a click at 1000 ms is accepted and stored; one at 1300 is dropped (300 is not over
    // 500) and leaves 1000 stored; one at 1600 is accepted (600). A gap of exactly 500 ms counts
    // as a double click.
    if (currentTime - lastClickTime > 500L) {
      flag = false;
      lastClickTime = currentTime;
    } else {
      flag = true;
    }
    return flag;
  }

  @Override
  public void closeView() {
    // Prevents a second finish, or a finish on a destroyed activity, when the presenter closes the
    // view late.
    if (!isFinishing() && !isDestroyed()) {
      finish();
    }
  }
}
