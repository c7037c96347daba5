package com.cytavel.userbundle.business.changenickname.contract;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.FinishView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

/**
 * Contract for the nickname screen. Besides the loading (with a tip), error, message and error
 * callback views, the view hands its result back and closes.
 */
public interface ChangeNickNameContract extends BasePresenter
{
	interface ChangeNickNameView extends LoadingView, LoadingView2, ErrorView, MessageView, ErrorCallback, FinishView
	{
		void setResult(int resultCode, Intent data);
	}

	/**
	 * Closes the screen with RESULT_OK, even when no change was made.
	 */
	void finishWithResult();

	/**
	 * 用户更改昵称
	 */
	void changeNickName(String nickName);

	/**
	 * 测试安全设置，未安全支付设置，提示去安全设置
	 */
	void checkSecurityPsw();
}
