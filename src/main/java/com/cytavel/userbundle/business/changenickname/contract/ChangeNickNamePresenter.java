/*
 * Drives the nickname screen. changeNickName sends the new name through the platform API; on a
 * successful reply the presenter marks the change, shows a success message and closes the view
 * with a result intent. The name is kept in a field so finishWithResult can put it in the intent
 * under "nickname", but only after the server has accepted it. Finishing earlier returns RESULT_OK
 * with no extra. checkSecurityPsw asks the account service whether a security password is set and
 * shows its setup guide dialog when it is not.
 */
package com.cytavel.userbundle.business.changenickname.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.api.AuthResultCallback;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameApi;
import com.cytavel.userbundle.business.changenickname.model.api.ChangeNickNameAction;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.service.PlatformServiceLocator;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangeNickNamePresenter extends LoginPresenter implements ChangeNickNameContract
{
	private ChangeNickNameView view;
	/**
	 * Last name passed to changeNickName. It is read only by finishWithResult, and only after
	 * nickNameChanged has turned true.
	 */
	private String nickName;

	/**
	 * 昵称是否已经有过修改
	 */
	private boolean nickNameChanged = false;

	public ChangeNickNamePresenter(Context appContext, ChangeNickNameView v)
	{
		super(appContext, v);
		view = v;
	}

	private void guideSecurityPswSetup()
	{
		final AccountService accountService = ServiceRouter.getService(AccountService.class);
		// If the router has no AccountService, the check is skipped without any feedback.
		if (null != accountService)
		{
			accountService.checkSecurityPswStatus(new AuthResultCallback()
			{
				@Override
				public void onAuthStateChanged(boolean authed)
				{
					// The status arrives asynchronously, so the page may already be gone;
					// returning here avoids showing a dialog on a dead activity.
					if (LoginUtils.isActivityDead((BaseActivity) context))
					{
						return;
					}

					if (!authed)
					{
						accountService.getSetSecurityPSWGuideDialog(context).show();
					}
				}

				@Override
				public void onAuthError(int errorCode, String errorMessage)
				{

				}
			});
		}
	}

	@Override
	public void finishWithResult()
	{
		Intent resultIntent = new Intent();
		// Without a confirmed change the intent carries no "nickname" extra, yet the result code
		// is still RESULT_OK.
		if (nickNameChanged)
		{
			resultIntent.putExtra("nickname", nickName);
		}

		view.setResult(Activity.RESULT_OK, resultIntent);
		view.finish();
	}

	@Override
	public void changeNickName(final String nickName)
	{
		this.nickName = nickName;
		view.showLoading(getString(R.string.nickname_changing));

		PlatformServiceLocator
			.INSTANCE
			.createService(ChangeNickNameApi.class)
			.changeNickName(new ChangeNickNameAction(nickName))
			.observeOn(AndroidSchedulers.mainThread())
			.as(autoDispose())
			.subscribe(new ResponseSubscriber<Object>(this)
				{
					@Override
					public void onApiSuccess(Object result)
					{
						super.onApiSuccess(result);
						// If the presenter was destroyed while the request was in flight, the view
						// is left untouched and the page is not finished.
						if (!ChangeNickNamePresenter.this.isDestroy())
						{
							nickNameChanged = true;
							view.hideLoading();
							view.showMessage(ChangeNickNamePresenter.this.getString(R.string.nickname_change_success));
							finishWithResult();
						}
					}
				}
			);
	}

	@Override
	public void checkSecurityPsw()
	{
		guideSecurityPswSetup();
	}
}
