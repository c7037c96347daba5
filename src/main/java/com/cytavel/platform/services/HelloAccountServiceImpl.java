/*
 * Implements the account service. Login state is read from the stored user token, and the login
 * and logout screens are opened through the router. Login events are fanned out to registered
 * observers. Each notify method loops over the observer list as it stands when the loop begins.
 * Logout runs a LoginNavigator whose callback reopens the login route once logout finishes.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow;
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.platform.service.account.HelloAccountService;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.ServiceRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HelloAccountServiceImpl implements HelloAccountService {

  /**
   * Copy-on-write, so an observer that registers or unregisters during a notify loop causes no
   * ConcurrentModificationException. Each add or remove copies the backing array.
   */
  private final List<LoginObserver> mObservers = new CopyOnWriteArrayList<>();

  private List<LoginObserver> getObservers() {
    return mObservers;
  }

  @Override
  public boolean isLogin() {
    // Logged in means only that the stored token is neither null nor empty; no expiry or server
    // check is made here.
    return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken());
  }

  @Override
  public void notifyLoginCancel() {
    for (LoginObserver observer : mObservers) {
      observer.onLoginCancel();
    }
  }

  public void notifyLoginFailure() {
    for (LoginObserver observer : mObservers) {
      observer.onLoginFailure();
    }
  }

  @Override
  public void notifyLoginSuccess() {
    for (LoginObserver observer : mObservers) {
      observer.onLoginSuccess();
    }
  }

  @Override
  public void notifyLogout() {
    for (LoginObserver observer : mObservers) {
      observer.onLogout();
    }
  }

  @Override
  public void registerObserver(LoginObserver observer) {
    // Null observers and observers already in the list are skipped, so each observer is notified
    // at most once per event. The presence check uses equals.
    if (observer != null && !mObservers.contains(observer)) {
      mObservers.add(observer);
    }
  }

  @Override
  public void startLogin(Context context) {
    ServiceRouter.navigate(context, "/user/login");
  }

  @Override
  public void startLogout(Context context) {
    // The navigator receives this callback, which opens the login screen again once logout has
    // finished.
    LoginNavigator navigator = new LoginNavigator(context, new OnLogoutFinishOpenLogin(context));
    navigator.start();
  }

  @Override
  public void unregisterObserver(LoginObserver observer) {
    if (observer != null) {
      mObservers.remove(observer);
    }
  }

  static class OnLogoutFinishOpenLogin implements LoginFlow.LoginCallback {

    private Context context;

    public OnLogoutFinishOpenLogin(Context context) {
      this.context = context;
    }

    @Override
    public void onLogoutFinish() {
      RouterRequest request = ServiceRouter.build(context, "/user/login");
      // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
      // Activity, such as the application context.
      if(!(context instanceof Activity)) {
        request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      request.putExtra("isFromTokenInValid", true).start();
    }

    @Override
    public boolean isDestroy() {
      // Returns false unconditionally; this callback tracks no lifecycle of its own.
      return false;
    }

    @Override
    public void onFailed(int state, String msg) {

    }
  }
}
