/*
 * Scan page base that reads its launch extras, shows or hides the manual code entry, and hands
 * that entry to an OpenLockPresenter. init runs the base scan setup first, then the subclass's
 * initViews, so its views exist before the entry toggling and label calls that follow. It then
 * registers a local broadcast receiver that finishes the page. The presenter opens the manual
 * entry page with request code 1, and a RESULT_OK return for that code finishes this page too. The
 * flashlight icon follows onLightToggled and is refreshed on each resume.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockContract;
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockPresenter;
import com.cytavel.rentcar.R;

public abstract class AbsOpenLockActivity extends BaseScanActivity implements OpenLockContract.OpenLockView {
    protected String apiUrl = "";
    protected String bikeNo = "";
    private String manualTip = "";
    private String scanCodeTipsText = "";

    protected OpenLockPresenter presenter;

    private FinishReceiver finishReceiver;

    protected abstract void initViews();

    protected abstract int getCustomLayoutId();

    protected abstract void showInputCodeEntry();

    protected abstract void hideInputCodeEntry();

    protected abstract void setLabelText2(String text);

    protected abstract void updateFlashlightIcon(boolean isOn);

    @Override
    public void onLightToggled(boolean isOn) {
        updateFlashlightIcon(isOn);
    }

    @Override
    protected int getScanLayoutId() {
        return getCustomLayoutId();
    }

    protected void onFlashlightClick() {
        toggleFlashlight();
    }

    protected void onInputCodeClick() {
        // Switches the light off before opening the code entry page. The scan id and
        // instant-result flag are passed on from this page's own launch extras.
        if (isFlashlightOn()) toggleLight(false);
        String scanId = getIntent().getStringExtra("scan_id_k");
        boolean isInstantResult = getIntent().getBooleanExtra("isInstantResult", false);
        presenter.openInputCode(bikeNo, apiUrl
                , isInstantResult, scanId);
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        registerFinishReceiver();

        // Any of these extras may be absent and read as null; TextUtils.isEmpty treats null as
        // empty, so a missing apiUrl hides the code entry.
        apiUrl = getIntent().getStringExtra("apiUrl");
        bikeNo = getIntent().getStringExtra("bikeNo");
        manualTip = getIntent().getStringExtra("openlock_manual_tip");
        scanCodeTipsText = getIntent().getStringExtra("scan_code_tips_text");

        String manualPath = getIntent().getStringExtra("manual.path");
        if (TextUtils.isEmpty(apiUrl)) {
            hideInputCodeEntry();
        } else {
            showInputCodeEntry();
        }

        // Falls back to the built-in title string when no manual tip was passed. The scan label is
        // only replaced when a tips text was given.
        setLabelText2(TextUtils.isEmpty(manualTip) ? getString(R.string.title_manual_open_title) : manualTip);
        if (!TextUtils.isEmpty(scanCodeTipsText))
            setLabelText(scanCodeTipsText);

        // Built after the views and labels are set; the same instance is released in onDestroy.
        presenter = new OpenLockPresenter(this, this);
        presenter.setManualPath(manualPath);
        setPresenter(presenter);
    }

    protected void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcase_finish_scan_action");
        finishReceiver = new FinishReceiver();
        // Registered with LocalBroadcastManager, so only in-process local broadcasts with this
        // action reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the presenter uses when it opens the code entry page; other
        // results are ignored here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the base teardown, then unregisters the finish receiver.
        if (presenter != null) presenter.onDestroy();
        presenter = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure while reading the light state is recorded as a tracking event instead of
        // interrupting the resume.
        try {
            updateFlashlightIcon(isFlashlightOn());
        } catch (Exception e) {
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("AbsOpenLock>onResume" + e.getMessage(), "scan_exception"));
        }
    }

    @Override
    protected String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A broadcast without a "result.data" bundle passes null, so restoreState finishes the
            // page without setting a result.
            Bundle bundle = null;
            if (intent != null && intent.hasExtra("result.data"))
                bundle = intent.getBundleExtra("result.data");
            restoreState(bundle);
        }
    }
}
