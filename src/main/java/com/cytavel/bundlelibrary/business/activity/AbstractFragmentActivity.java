/*
 * Base activity that owns a coroutine scope for its lifetime and can show fragments supplied
 * through RemoteFactory. showRemoteFragment requests a RemoteFragment for an intent action; once
 * it is prepared, the soft keyboard is hidden and its target fragment is placed in the given
 * container through FragmentUtils. A shown fragment that implements BusinessViewContract is then
 * passed to initMapFragment, a hook that does nothing here.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.bundlelibrary.business.fragments.business.BusinessViewContract;
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope;
import com.cytavel.bundlelibrary.util.FragmentCallback;
import com.cytavel.bundlelibrary.util.FragmentUtils;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

public abstract class AbstractFragmentActivity extends AppCompatActivity {
	/**
	 * Created in onCreate and cancelled in onDestroy, so it is usable only between the two.
	 */
	protected JobCoroutineScope coroutine;

	protected void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
	}

	protected void initMapFragment(BusinessViewContract contract) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coroutine = new JobCoroutineScope();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		coroutine.cancelJob();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void showRemoteFragment(@NonNull final String action, @IdRes final int containerViewId, @NonNull final FragmentManager fragmentManager, final boolean addToBackStack, @Nullable final Bundle args) {
		final Intent intent = new Intent(action);
		RemoteFactory.OnRemoteStateListener onRemoteStateListener = new RemoteFactory.OnRemoteStateListener() {
			@Override
			public void onRemotePrepared(final IRemoteContext remoteContext) {

				showFragment((RemoteFragment) remoteContext);
			}

			@Override
			public void onFailed(String error) {
				Log.d("onFailed", error);
			}

			public void showFragment(RemoteFragment fragment) {
				hideSoftInput();

				FragmentUtils.showFragment(AbstractFragmentActivity.this,
						fragmentManager,
						containerViewId,
						fragment.getTargetFragment(),
						action,
						args,
						false,
						true,
						addToBackStack,
						-1,
						-1,
						new FragmentCallback() {
							@Override
							public void onFragmentShown(Fragment targetFragment) {
								if (null != targetFragment && targetFragment instanceof BusinessViewContract) {
									initMapFragment((BusinessViewContract) targetFragment);
								}
							}
						});
			}
		};
		RemoteFactory.requestRemote(RemoteFragment.class, AbstractFragmentActivity.this, intent, onRemoteStateListener);
	}

	/**
	 * Uses the support fragment manager and passes no arguments to the fragment.
	 */
	public void showRemoteFragment(@NonNull final String action, @IdRes final int containerViewId, final boolean addToBackStack) {
		showRemoteFragment(action, containerViewId, getSupportFragmentManager(), addToBackStack, null);
	}
}
