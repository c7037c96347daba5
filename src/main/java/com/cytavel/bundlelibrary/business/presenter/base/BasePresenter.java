package com.cytavel.bundlelibrary.business.presenter.base;

/** A presenter that follows the lifecycle of its screen. */
public interface BasePresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
