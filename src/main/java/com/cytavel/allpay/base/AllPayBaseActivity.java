/*
 * Base activity that runs ActivityUtils setup, sets the layout a subclass names and forwards each
 * lifecycle callback to an optional PayPresenter after the framework's own call.
 */
package com.cytavel.allpay.base;

import android.os.Bundle;

import com.cytavel.allpay.base.mvp.presenter.PayPresenter;
import com.cytavel.allpay.utils.ActivityUtils;

public abstract class AllPayBaseActivity extends AllPayAbstractFragmentActivity {

    private PayPresenter presenter;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so its setup comes before the framework's creation steps.
        ActivityUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of zero or below skips setContentView, leaving view setup to the subclass.
        if (layoutId > 0) setContentView(layoutId);
        initViews();
        // presenter.onCreate fires only if setPresenter ran before this point, for example inside
        // initViews; a presenter set later misses onCreate.
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared after onDestroy so no later callback reaches the destroyed presenter.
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

}
