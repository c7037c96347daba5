/*
 * Adapts pay-core callbacks for a CytavelPayCore and one listener. Failures and the final status
 * are forwarded to the listener, while pre-success data is ignored.
 */
package com.cytavel.paybundle;

import android.content.Context;

import com.dalbelio.module.pay.intf.IPayCallback;

class CytavelPayCore$1 implements IPayCallback {
	final         CytavelPayCore   core;
	final         PayBundleApi.PayExecuteListener executeListener;


	CytavelPayCore$1(CytavelPayCore core, PayBundleApi.PayExecuteListener executeListener) {
		this.core = core;
		this.executeListener = executeListener;
	}

	@Override
	public void onPreSuccess(String payExt, String payInfo) {

	}

	@Override
	public void onPreFailure(int errorType, String errorInfo) {
		if (executeListener != null) {
			executeListener.onResult(errorType, errorInfo);
		}
	}

	@Override
	public void onPayResult(Context context, int status) {
		// The core's pay module is destroyed before the listener hears the status.
		if (this.core.payCore != null) {
			this.core.payCore.destroy();
		}
		if (this.executeListener != null) {
			this.executeListener.onResult(status, null);
		}
	}
}
