/*
 * Alternate scan page base in which subclasses supply the bike number, API url, instant-result
 * flag and hidden-entry switch through abstract getters instead of launch extras. Tapping the code
 * entry asks the presenter to open the manual page. A non-canceled result for request code 1 is
 * passed on as this page's own result, and the page then finishes. The flashlight label is
 * refreshed on each resume.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockContract;
import com.cytavel.rentcar.R;

public abstract class AbstractScanWarpActivity extends BaseScanActivity implements View.OnClickListener, OpenLockContract.OpenLockView {
	private ImageView flashlightIcon;
	private TextView flashlightText;
	private OpenLockContract presenter;

	private final ClickThrottle clickThrottle = new ClickThrottle();

	private void updateFlashlightIcon(boolean isOn) {
		// Returns without change while the views are not bound.
		if (flashlightIcon == null || flashlightText == null) return;
		if (isOn) {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
			flashlightText.setText(R.string.scan_close_flashlight);
		} else {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
			flashlightText.setText(R.string.scan_open_flashlight);
		}
	}

	protected abstract String getApiUrl();

	protected abstract String getBikeNo();

	protected abstract boolean isInstantResult();

	protected abstract boolean isInputCodeHidden();

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled return keeps the page open, so scanning resumes. Any other result for request
		// 1 is forwarded with its data.
		if (resultCode == Activity.RESULT_CANCELED) return;
		if (requestCode == 1) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	protected String getScanId() {
		return getIntent().getStringExtra("scan_id_k");
	}

	@Override
	public void onClick(final View view) {
		if (!clickThrottle.isNotDoubleTap()) {
			return;
		}
		if (view.getId() == R.id.input_code_ll) {
			// When the entry is hidden, taps on it do nothing.
			if (!isInputCodeHidden()) {
				String scanId = getScanId();
				boolean isInstantResult = isInstantResult();
				presenter.openInputCode(getBikeNo(), getApiUrl(), isInstantResult, scanId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) presenter.onDestroy();
		presenter = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateFlashlightIcon(isFlashlightOn());
	}


}
