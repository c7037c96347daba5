/*
 * Presenter that opens the manual code-entry page, either through the router at a configured path
 * or through the built-in manual activity. Both routes use request code 1, so the calling page's
 * onActivityResult can match the return. It also records a page-view event on resume and a
 * page-leave event on pause.
 */
package com.cytavel.platform.scan.internal.autoscan.openlock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.router.ServiceRouter;
import com.cytavel.hiubt.HiUbtManager;

public class OpenLockPresenter extends LoginPresenter implements OpenLockContract {

	private String manualPath = "";

	public OpenLockPresenter(Context context, OpenLockView view) {

		super(context, view);
	}

	public void setManualPath(String manualPath) {
		this.manualPath = manualPath;
	}

	@Override
	public void openInputCode(String bikeNo, String apiUrl, boolean isInstantResult, String scanId) {
		HiUbtManager.getInstance().trackEvent(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_输入编码开锁"));
		// An empty or null path falls back to the built-in activity, which receives only the scan
		// id and flag, not the bike number or url.
		if (!TextUtils.isEmpty(this.manualPath)) {
			ServiceRouter.build(context, manualPath)
					.withString("scan_id_k", scanId)
					.withString("bikeNo", bikeNo)
					.withString("apiUrl", apiUrl)
					.withBoolean("isInstantResult", isInstantResult)
					.requestCode(1).start();
		} else {
			// The context must be an Activity; the scan pages pass themselves.
			KtOpenLockManualActivity.start((Activity) context, 1, scanId, isInstantResult);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		HiUbtManager.getInstance().trackEvent(new PageViewOutEvent("平台", "APP_扫码开锁页"));
	}

	@Override
	public void onResume() {
		super.onResume();
		HiUbtManager.getInstance().trackEvent(new PageViewEvent("平台", "APP_扫码开锁页"));
	}
}
