package com.cytavel.userbundle.business.commitsuccess.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

class TurnToWalletPresenter(context: Context, view: TurnToWalletContract.TurnToWalletView) :
    AbstractPresenter(context, view), TurnToWalletContract
