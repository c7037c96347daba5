package com.cytavel.bundlelibrary.business.fragments.business;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/**
 * 实现各种View 内容的无差别化
 *
 */

public interface BusinessViewContract extends AlertView, ErrorView, MessageView, LoadingView2, ErrorCallback {

}
