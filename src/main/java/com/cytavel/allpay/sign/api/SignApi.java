/*
 * Declares the Retrofit calls for signing and unsigning an agreement, the voucher, sign-result and
 * balance-sign lookups, and freezing. Each call returns an RxJava Observable of a HiResponse that
 * wraps the typed payload. None of the @POST annotations gives a path. The two request classes
 * shown name their action through @ActionValue instead. Five of the seven calls are also marked
 * @MustLogin; checkSignResult and freeze are not.
 */
package com.cytavel.allpay.sign.api;

import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest;
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest;
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest;
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest;
import com.cytavel.allpay.sign.model.api.SignContractRequest;
import com.cytavel.allpay.sign.model.api.UnSignContractRequest;
import com.cytavel.allpay.sign.model.entity.BalanceSignData;
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData;
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface SignApi {
    @POST
    @MustLogin
    Observable<HiResponse<String>> signContract(@Body SignContractRequest req);

    @POST
    @MustLogin
    Observable<HiResponse<String>> unsignContract(@Body UnSignContractRequest req);

    @POST
    @MustLogin
    Observable<HiResponse<OrderVoucherResultData>> getOrderVoucherResult(@Body GetOrderVoucherResultRequest req);

    /**
     * The payload is an untyped List<Object>, so callers get plain element objects rather than a
     * model class.
     */
    @POST
    Observable<HiResponse<List<Object>>> checkSignResult(@Body CheckSignResultRequest req);

    @POST
    Observable<HiResponse<FreezeResponse>> freeze(@Body FreezeRequest req);

    @MustLogin
    @POST
    Observable<HiResponse<BalanceSignData>> getBalanceSign(@Body GetBalanceSignRequest req);

    @MustLogin
    @POST
    Observable<HiResponse<BalanceSignResultData>> getBalanceSignResult(@Body GetBalanceSignResultRequest req);
}
