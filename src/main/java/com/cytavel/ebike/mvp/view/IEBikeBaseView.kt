/*
 * Groups the error, message, loading and toast view contracts into one type that a screen can
 * implement.
 */
package com.cytavel.ebike.mvp.view

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.common.ToastView

interface IEBikeBaseView : ErrorMessageView, MessageView, LoadingView, ToastView
