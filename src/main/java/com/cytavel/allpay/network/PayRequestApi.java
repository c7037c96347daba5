/*
 * Retrofit service whose three POST calls each send a request body and return an RxJava Observable
 * of HiResponse, for the pay-result switch, third-party payment info and OYO payment info.
 */
package com.cytavel.allpay.network;

import com.cytavel.allpay.hybirdPay.model.api.OYOPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest;
import com.cytavel.allpay.paycomponent.model.api.ThirdPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.entity.PayResultData;
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaymentInfoResponse;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface PayRequestApi {

    @POST
    @MustLogin
    Observable<HiResponse<PayResultData>> queryPayResultSwitch(@Body GetPayResultSwitchRequest request);

    @POST
    @MustLogin
    Observable<HiResponse<ThirdPaymentInfoResponse>> queryThirdPaymentInfo(@Body ThirdPaymentInfoRequest request);

    /**
     * The OYO reply is typed as Object, so callers receive an untyped payload.
     */
    @POST
    @MustLogin
    Observable<HiResponse<Object>> queryOyoPaymentInfo(@Body OYOPaymentInfoRequest request);

}
