package com.cytavel.bundlelibrary.business.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;

import butterknife.Unbinder;

/**
 * Base fragment. It inflates the layout that getContentViewId names, hands the view to initView,
 * forwards lifecycle calls to an optional presenter, tells subclasses when it is shown to or
 * hidden from the user, and implements the common loading, error and message views.
 */
public abstract class BaseFragment extends Fragment implements LoadingView, LoadingView2, ErrorView, MessageView, ErrorCallback {

    protected Activity mActivity;

    private BasePresenter presenter;

    private HMUILoadingDialog loadingDialog;

    /** Whether onFragmentShow was the last of the show/hide calls. */
    private boolean fragmentShown;

    @LayoutRes
    protected abstract int getContentViewId();

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewId();
        // a fragment that names no layout (the web home pages) fills a plain frame itself
        return layoutId > 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /** Called when the fragment comes into the user's sight: resumed, not hidden and visible. */
    protected void onFragmentShow() {
    }

    /** Called when the fragment leaves the user's sight. */
    protected void onFragmentHide() {
    }

    private void dispatchVisibility(boolean visible) {
        if (visible == fragmentShown) {
            return;
        }
        fragmentShown = visible;
        if (visible) {
            onFragmentShow();
        } else {
            onFragmentHide();
        }
    }

    private boolean isShownToUser() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility(isShownToUser());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility(isShownToUser());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        dispatchVisibility(isShownToUser());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibility(false);
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    private Unbinder unbinder;

    /** Keeps the view binding of this fragment's view; it is released when the view goes. */
    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** Logged in means the stored user token is non-empty (as BaseActivity.isLogin). */
    protected boolean isLogin() {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken());
    }

    /** The activity this fragment was attached to (null before onAttach). */
    protected Activity getBaseActivity() {
        return mActivity;
    }

    /** True when the fragment has no activity or its activity is finishing. */
    protected boolean isActivityFinish() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /** Closes the activity that holds this fragment. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String tip) {
        Context context = getContext();
        if (context == null || isDetached() || isRemoving()) {
            return;
        }
        // One dialog at a time: a call while one is showing reuses it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(context);
            if (!TextUtils.isEmpty(tip)) {
                builder.setTipWord(tip);
            }
            loadingDialog = builder.build();
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void showError(String errorMsg) {
        toast(errorMsg);
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    protected void toast(@StringRes int stringId) {
        if (getContext() != null) {
            toast(getString(stringId));
        }
    }

    protected void toast(String message) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
