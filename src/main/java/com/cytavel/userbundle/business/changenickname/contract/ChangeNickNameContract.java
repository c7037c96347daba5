package com.cytavel.userbundle.business.changenickname.contract;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;

/**
 * Contract for the nickname screen. The view adds nothing of its own and only combines the
 * loading, error, message and error callback views.
 */
public interface ChangeNickNameContract extends BasePresenter
{
	interface ChangeNickNameView extends LoadingView, ErrorView, MessageView, ErrorCallback
	{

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
