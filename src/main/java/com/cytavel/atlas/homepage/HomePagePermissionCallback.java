package com.cytavel.atlas.homepage;

import android.content.Context;

import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.routerprotocol.service.homepage.PermissionListener;

import app.cytavel.executor.IoExecutors;

public class HomePagePermissionCallback implements PermissionListener {
    @Override
    public void onLocationPermissionDenied(Context context) {

    }

    @Override
    public void onPhoneStatePermissionAllowed(Context context) {

    }

    public void onUserDenied(Context context) {

    }

    public void onExternalStoragePermissionAllowed(Context context) {

    }

    public void onExternalStoragePermissionDenied(Context context) {

    }

    @Override
    public void onPhoneStatePermissionDenied(Context context) {

    }

    @Override
    public void onLocationPermissionAllowed(Context context) {
    }

    /**
     * Umeng setup waits until every home permission is granted. The single-permission callbacks
     * above take no action. Not part of PermissionListener: the home pages report phone and
     * location only, so nothing calls it yet.
     */
    public void onAllHomePermissionAllowed(Context context) {
        initUmeng(context);
    }

    private void initUmeng(Context context) {
        runOnIOThread(new UMTask(context));
    }

    /**
     * Runs on the shared IO executor so the UM task stays off the calling thread. The returned
     * Future is not kept.
     */
    private void runOnIOThread(Runnable runnable) {
        IoExecutors.getIoExecutor().submit(runnable);
    }

}
