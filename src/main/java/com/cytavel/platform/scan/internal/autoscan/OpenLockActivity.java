/*
 * Concrete open-lock scan page that binds the layout's flashlight, code-entry and top-bar views
 * and wires their taps to the base class's actions. The parent's init inflates the overlay before
 * it calls initViews, so the lookups here find the overlay's views. setLabelText2 and the show and
 * hide entry methods rely on these fields being bound first. Flashlight and code-entry taps each
 * pass their own click throttle, so a quick second tap is dropped. The top bar's back action runs
 * the onTopBarBack hook and then closes the page. Its right image records a click and shows a help
 * tip.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.TipHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.openlock.OpenLockContract;
import com.cytavel.platform.scan.internal.publicity.PublicityView;
import com.cytavel.rentcar.R;

public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener, OpenLockContract.OpenLockView {

	/**
	 * Throttle for this activity's onClick, which only acts on the code-entry layout.
	 */
	private final ClickThrottle clickThrottle = new ClickThrottle();

	private PublicityView publicityView;
	private TopBar topBar;
	private LinearLayout flashlightLayout;
	private ImageView flashlightIcon;
	private TextView flashlightText;
	private LinearLayout inputCodeLayout;
	private ImageView inputCodeIcon;
	private TextView inputCodeText;

	@Override
	protected void updateFlashlightIcon(final boolean isOn) {
		// The text names the action the next tap performs: while the light is on it offers to
		// close it.
		if (isOn) {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
			flashlightText.setText(R.string.scan_close_flashlight);
		} else {
			flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
			flashlightText.setText(R.string.scan_open_flashlight);
		}
	}

	@Override
	protected void initViews() {
		// Binds the top bar and its two actions before the other views.
		onTipsDismissed();

		flashlightLayout = findViewById(R.id.open_flashlight_ll);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			// Separate from the activity's throttle, so a flashlight tap does not swallow a quick
			// code-entry tap that follows.
			private final ClickThrottle clickThrottle = new ClickThrottle();

			@Override
			public void onClick(final View v) {
				if (!clickThrottle.isNotDoubleTap()) {
					return;
				}
				onFlashlightClick();
			}
		});

		flashlightIcon = findViewById(R.id.open_flashlight_iv);
		flashlightText = findViewById(R.id.flashlight_tv);

		inputCodeLayout = findViewById(R.id.input_code_ll);
		inputCodeLayout.setOnClickListener(this);

		inputCodeIcon = findViewById(R.id.input_code_iv);
		inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);

		inputCodeText = findViewById(R.id.input_code_tv);


		publicityView = findViewById(R.id.publicityView);
	}

	@Override
	protected void setLabelText2(final String text) {
		inputCodeText.setText(text);
	}

	@Override
	protected int getCustomLayoutId() {
		return com.cytavel.hellobikeatlas.R.layout.scan_activity_openlock_autoscan_layout;
	}


	@Override
	protected void showInputCodeEntry() {
		inputCodeLayout.setVisibility(View.VISIBLE);
		// The spacer is shown and hidden together with the entry, so the layout gap goes with it.
		findViewById(R.id.space_view).setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideInputCodeEntry() {
		inputCodeLayout.setVisibility(View.GONE);
		findViewById(R.id.space_view).setVisibility(View.GONE);
	}

	private void onTipsDismissed() {
		topBar = findViewById(R.id.top_bar);
		topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
			@Override
			public void onAction() {
				// The hook runs before finish, so an overriding subclass acts while the page is
				// still open.
				onTopBarBack();
				finish();
			}
		});
		topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
			@Override
			public void onAction() {
				// Records the help click before the tip is shown.
				HiUbtManager.getInstance().trackEvent(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_如何开锁"));
				String title = getResources().getString(R.string.open_lock_detail);
				String message = getResources().getString(R.string.open_lock_message);
				int resId = R.drawable.pic_kaisuo;

				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("message", message);
				intent.putExtra("resId", resId);
				// The tip takes its title, message and image from resources.
				TipHelper.getInstance().show(OpenLockActivity.this,
						OpenLockActivity.this.getResources().getString(R.string.open_lock_detail),
						OpenLockActivity.this.getResources().getString(R.string.open_lock_message),
						R.drawable.pic_kaisuo);
			}
		});
	}

	// Hook run before the page closes through the top bar's back action.
	protected void onTopBarBack() {
	}

	@Override
	protected String getScanId() {
		return getIntent().getStringExtra("scan_id_k");
	}

	@Override
	public void onClick(final View view) {
		// A throttled tap is dropped before the view id is checked.
		if (!clickThrottle.isNotDoubleTap()) {
			return;
		}
		if (view.getId() == R.id.input_code_ll) {
			onInputCodeClick();
		}
	}

	@Override
	protected void onDestroy() {
		// The parent teardown runs first, releasing the presenter, receiver and scan view; the
		// publicity view is released after it.
		super.onDestroy();
		if (publicityView != null) {
			publicityView.onDestroy();
			publicityView = null;
		}
	}

}
