/*
 * Runs a payment in two stages. First it fetches a PayProData configuration through a
 * PayConfigRequest command. Then it merges that configuration with the caller's HBPayData and
 * hands it to CarkeyPayModuleCore.doPay. The command reports back to onSuccess, which caches the
 * configuration and goes on into doPay, or to onFailed, which reports code -8. Once a
 * configuration has arrived, later pay calls reuse it and skip the request. The token, URL and
 * region setters should run before pay, because requestPayConfig and buildPayParams read those
 * fields at call time.
 */
package com.cytavel.paybundle;

import android.content.Context;
import android.text.TextUtils;

import com.dalbelio.module.pay.CarkeyPayModuleCore;
import com.dalbelio.module.pay.data.PayProData;
import com.dalbelio.module.pay.intf.IPayCallback;
import com.cytavel.corebundle.net.command.contract.CommandResultCallback;
import com.cytavel.paybundle.model.api.PayConfigRequest;
import com.cytavel.paybundle.model.entity.HBPayData;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseCytavelPay implements CommandResultCallback<PayProData>, PayBundleApi {
	private Context                 context;
	private PayExecuteListener      executeListener;
	protected CarkeyPayModuleCore payCore;
	private PayProData              payProData;
	private HBPayData               hbPayData;

	private String token;           //用户token
	private String baseApiUrl;      //接口地址
	private String systemCode;      //系统编码
	private String cityCode;        //城市编码
	private String adCode;          //区域编码

	/**
	 * Each instance builds its own pay core, set to HTTPS with no loading indicator.
	 */
	public BaseCytavelPay(Context context) {
		this.context = context;
		this.payCore = new CarkeyPayModuleCore(context);
		payCore.setIsHttps(true);
		payCore.setIsShowLoading(false);
	}

	@Override
	public void onSuccess(PayProData payProData) {
		// The order and listener were already stored by the pay call that started the request, so
		// doPay can read them right away.
		this.payProData = payProData;
		doPay();
	}

	@Override
	public void onFailed(int errorCode, String errorInfo) {
		if (executeListener != null) {
			executeListener.onResult(-8, "this is receive pay config data error：" + errorInfo);
		}
	}

	@Override
	public void onCanceled() {

	}

	@Override
	public boolean isDestroy() {
		return false;
	}

	@Override
	public void pay(HBPayData data, PayExecuteListener executeListener) {
		// A null order, or one without a business type, returns silently, so the listener gets
		// neither onStart nor onResult.
		if (data == null) {
			return;
		}
		if (TextUtils.isEmpty(data.getBusinessType())) {
			return;
		}
		// These fields are overwritten on every call. A second pay made before the first finishes
		// sends all later callbacks to the newer listener and order.
		this.hbPayData = data;
		this.executeListener = executeListener;

		if (payProData != null) {
			doPay();
		} else {
			requestPayConfig(data);
		}
	}

	@Override
	public void setTokenKey(String token, String key) {
		this.token = token;
		payCore.registerTokenKey(token, key);
	}

	@Override
	public void setConfig(String cityCode, String adCode, String systemCode) {
		this.cityCode = cityCode;
		this.adCode = adCode;
		this.systemCode = systemCode;
	}

	@Override
	public void setEncrypt(boolean isEncrypt) {
		payCore.setIsEnc(isEncrypt);
	}

	@Override
	public void setParams(String baseApiUrl, String apiName, String apiVer) {
		this.baseApiUrl = baseApiUrl;
		// baseApiUrl is kept as the fallback address when the order carries no API address of its
		// own.
		payCore.registerParam(baseApiUrl, apiName, apiVer);
	}

	private void requestPayConfig(HBPayData data) {
		String businessType = data.getBusinessType();
		if (executeListener != null) {
			executeListener.onStart();
		}
		String apiAddress = data.getApiAddress();
		String apiName    = data.getActionName();
		PayConfigRequest payConfigRequest;
		// There are three cases. If both address and action are set, they are used directly. If
		// there is neither an address nor a baseApiUrl, the method throws. Otherwise the order's
		// address is used, or baseApiUrl when that address is empty, with the action dropped; for
		// example, an empty address with action set and baseApiUrl set builds the request from
		// baseApiUrl alone.
		if (!TextUtils.isEmpty(apiAddress) && !TextUtils.isEmpty(apiName)) {
			payConfigRequest = new PayConfigRequest(apiName, apiAddress);
		} else if (TextUtils.isEmpty(apiAddress) && TextUtils.isEmpty(baseApiUrl)) {
			// This exception escapes from pay after onStart has already fired.
			throw new NullPointerException("this is paybundle's base apiurl is null!");
		} else {
			apiAddress = TextUtils.isEmpty(apiAddress) ? baseApiUrl : apiAddress;
			payConfigRequest = new PayConfigRequest(apiAddress);
		}
		// Passing this object as the callback routes the reply to onSuccess or onFailed.
		payConfigRequest.setBusinessType(businessType)
				.setHasForce(true)
				.setToken(token)
				.buildCmd(context, this)
				.execute();
	}

	private void doPay() {
		// Type and amount are copied onto the cached config on every payment, so the shared object
		// always reflects the latest order.
		payProData.setPayType(hbPayData.getPayType());
		payProData.setPrice(hbPayData.getAmount());
		payProData.setParam(buildPayParams());
		payCore.doPay(payProData, new IPayCallback() {
			@Override
			public void onPreSuccess(String payExt, String payInfo) {
				// Only PaySuccessListener implementations receive the pre-success data; plain
				// listeners hear nothing until the final result.
				if (executeListener != null && executeListener instanceof PaySuccessListener) {
					((PaySuccessListener) executeListener).onSuccess(payExt, payInfo);
				}
			}

			@Override
			public void onPreFailure(int errorType, String errorInfo) {
				if (executeListener != null) {
					executeListener.onResult(errorType, errorInfo);
				}
			}

			@Override
			public void onPayResult(Context context, int status) {
				if (executeListener != null) {
					executeListener.onResult(status, null);
				}
			}
		});
	}

	private String buildPayParams() {
		JSONObject             jsonObject;
		// Extra params form the base object, and the four fixed keys are put afterwards, so they
		// replace any entries with the same name. For example, other params amount 1 and note x,
		// with an order amount of 5, give amount 5 and note x.
		HashMap<String, Object> params = hbPayData.getOtherParams();
		try {
			if (params != null) {
				jsonObject = new JSONObject(params);
			} else {
				jsonObject = new JSONObject();
			}
			jsonObject.put("amount", hbPayData.getAmount());
			jsonObject.put("systemCode", systemCode);
			jsonObject.put("cityCode", cityCode);
			jsonObject.put("adCode", adCode);
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
