/*
 * Common base for screens: it inflates the subclass layout, runs an init hook and forwards
 * lifecycle events to an optional presenter set through setPresenter. It also implements the
 * loading, alert, error and message view contracts with a loading dialog, EasyBikeDialog alerts
 * and toasts, and each of these does nothing once the activity is finishing. Other helpers wrap
 * the base context for font size, choose window transitions, report pause and resume to
 * MobclickAgent, read scheme parameters and build AutoDispose converters tied to this activity's
 * lifecycle.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.util.ActivityHelper;
import com.cytavel.bundlelibrary.util.FontUtils;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.scheme.core.util.SchemeChecker;
import com.cytavel.rentcar.R;
import com.cytavel.router.uri.UriParamReader;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.lifecycle.scope.interop.LifecycleSource;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AbstractFragmentActivity implements LoadingView, AlertView, ErrorView, MessageView, LoadingView2, ErrorCallback {

    private Unbinder unbinder;

    /**
     * Set through setPresenter; it must be set before the check at the end of onCreate, for
     * example from init, or its onCreate is never called.
     */
    private BasePresenter _presenter;

    private HMUILoadingDialog loadingDialog;

    /**
     * Holds only alerts of type 1, so a second type 1 alert can be refused while the first is
     * still showing.
     */
    private EasyBikeDialog baseDialog;

    /**
     * Set in onDestroy and checked by showLoading so that no loading dialog is shown after
     * destruction.
     */
    private boolean isDestroyed;

    @LayoutRes
    protected abstract int getContentView();

    /**
     * Applies only on API 23 and later, where the light status bar flag gives dark icons on the
     * color_W background; any error is printed and ignored.
     */
    private void tintStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_W));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    protected <T extends View> T $(@IdRes int id) {
        return super.findViewById(id);
    }

    @Deprecated
    protected <T extends View> T $(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    protected boolean isTintStatusBar() {
        return false;
    }

    protected void init() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so an override of useSystemFontSize can rely only on state that
        // exists at attach time; by default the context is wrapped by FontUtils.
        if (!useSystemFontSize()) {
            newBase = FontUtils.wrapContext(newBase);
        }
        super.attachBaseContext(newBase);
    }

    protected Visibility getWindowTransition() {
        Slide slide = new Slide();
        slide.setMode(Slide.MODE_IN);
        slide.setSlideEdge(Gravity.START);
        return slide;
    }

    public boolean hasTransition() {
        return true;
    }

    /**
     * Not called in this class; on API 21 and later it sets the same Slide from
     * getWindowTransition for reenter, return and exit, and on older versions it falls back to the
     * alpha pending transition.
     */
    protected void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility slide = getWindowTransition();
            getWindow().setReenterTransition(slide);
            getWindow().setReturnTransition(slide);
            getWindow().setExitTransition(slide);
        } else {
            overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.bl_alpha_in,
                    com.cytavel.hellobikeatlas.R.anim.bl_alpha_out);
        }
    }

    protected boolean useSystemFontSize() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate, so ActivityHelper sees the activity before the parent
        // class creates its coroutine scope.
        ActivityHelper.onCreate(this);
        super.onCreate(savedInstanceState);
        int contentViewId = getContentView();
        // A layout id of 0 or less skips setContentView, leaving the subclass to set its own
        // content.
        if (contentViewId > 0) {
            setContentView(contentViewId);
        }

        // init runs after the layout is set so subclasses can look up views, as BaseBackActivity
        // does for its top bar; the presenter is notified last.
        init();

        if (isTintStatusBar()) {
            tintStatusBar();
        }

        if (_presenter != null) {
            _presenter.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter and unbinder are released and cleared here, so later lifecycle callbacks
        // skip them.
        isDestroyed = true;
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (_presenter != null) {
            _presenter.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (_presenter != null) {
            _presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (_presenter != null) {
            _presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog when the screen stops, so it is not left showing while this
        // activity is not visible.
        hideLoading();

        if (_presenter != null) {
            _presenter.onStop();
        }
    }

    protected boolean isLogin() {
        // Logged in means the stored user info has a non-empty token.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken());
    }

    public boolean getSchemeBooleanParam(Intent intent, String key, boolean def) {
        return UriParamReader.getBooleanQueryParam(intent, key, def);
    }

    public String getSchemeParam(Intent intent, String key) {
        return UriParamReader.getQueryParam(intent, key);
    }

    public boolean isFromScheme(Intent intent) {
        return SchemeChecker.isFromScheme(intent);
    }


    /**
     * When disposal happens is decided by LifecycleSource.scopeOf(this); autoDisposeOn instead
     * ends at the given lifecycle event.
     */
    protected <T> AutoDisposeConverter<T> autoDispose() {
        return AutoDispose.autoDisposable(LifecycleSource.scopeOf(this));
    }

    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event lifecycle) {
        return AutoDispose.autoDisposable(LifecycleSource.scopeUntil(this, lifecycle));
    }


    @Override
    public void finish() {
        super.finish();
        // The alpha animation replaces the default exit animation unless a subclass returns false
        // from hasTransition.
        if (hasTransition()) {
            overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.bl_alpha_in,
                    com.cytavel.hellobikeatlas.R.anim.bl_alpha_out);
        }
    }

    @Override
    public void showMessage(String tip) {
        toast(tip);

    }

    public void setPresenter(BasePresenter _presenter) {
        this._presenter = _presenter;
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void showLoading(String toast) {
        if (isFinishing()) {
            return;
        }
        // A new dialog is built only when none is showing; a showing one is reused and the new tip
        // is ignored, so showLoading("A") then showLoading("B") keeps "A" on screen.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
            builder.setTipWord(toast);
            loadingDialog = builder.build();
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
            if (isDestroyed) {
                return;
            }
        } else {
            if (isDestroyed) {
                return;
            }
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading_msg));

    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence content, String positiveText, String negativeText,
                          AlertView.ConfirmCallback confirmListener, AlertView.CancelCallback cancelListener) {
        if (isFinishing()) {
            return;
        }
        showAlert(type, title, content, positiveText, negativeText, confirmListener, cancelListener, null);
    }

    public void showAlert(int type, CharSequence title, CharSequence content, String positiveText, String negativeText,
                          AlertView.ConfirmCallback confirmListener, AlertView.CancelCallback cancelListener, AlertView.DismissCallback dismiss) {
        if (isFinishing()) {
            return;
        }
        EasyBikeDialog.Builder adb = new EasyBikeDialog.Builder(this);
        adb.setTitle(title);
        // The title is always set, but the message and each button only when their text is
        // non-empty, so an alert with no button texts has no buttons.
        if (!TextUtils.isEmpty(content)) {
            adb.setMessage(content);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            adb.setConfirmButton(positiveText, new DialogInterface.OnClickListener() {
                private final ClickThrottle throttle = new ClickThrottle();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each button has its own throttle; the listener runs only when isNotDoubleTap
                    // returns true, so taps the throttle rejects are dropped.
                    if (!throttle.isNotDoubleTap()) {
                        return;
                    }
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            adb.setCancelButton(negativeText, new DialogInterface.OnClickListener() {
                private final ClickThrottle throttle = new ClickThrottle();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!throttle.isNotDoubleTap()) {
                        return;
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        EasyBikeDialog alertDialog;

        // Type 1 alerts are single-instance: while the previous one in baseDialog is showing, the
        // call returns and the new alert is dropped. Any other type always creates and shows a new
        // dialog.
        if (type == 1) {
            if (baseDialog != null && baseDialog.isShowing()) {
                return;
            }
            baseDialog = adb.create();
            if (dismiss != null) {
                baseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismiss.onDismiss();
                    }
                });
            }
            alertDialog = baseDialog;
        } else {
            alertDialog = adb.create();
            if (dismiss != null) {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismiss.onDismiss();
                    }
                });
            }
        }

        alertDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    @Override
    public void showError(String errorMsg) {
        toast(errorMsg);
    }

    protected void toast(@StringRes int stringId) {
        if (isFinishing()) {
            return;
        }
        toast(getString(stringId));
    }

    protected void toast(String message) {
        // Skips finishing or destroyed activities and empty messages; an exception from HMUIToast
        // is printed rather than thrown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            HMUIToast.toast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
