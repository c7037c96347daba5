/*
 * Declares the Retrofit endpoints the advert module uses to fetch splash adverts, banners,
 * operation slots, home-page dialogs and pushes, messages, auto-login links and collect-card data.
 * Each method posts its request object as the body through @Body, serialized by the converter
 * Retrofit is set up with, and gets the reply wrapped in HiResponse with the expected entity type.
 * Methods returning Call do nothing until the caller runs execute or enqueue. Methods returning
 * Observable send the request only when subscribed, through the RxJava call adapter. Several
 * endpoints also carry MustLogin.
 */
package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.business.bikebottombanner.model.api.BottomAdvertRequest
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.BottomAdvertData
import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo
import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo
import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api.HomePageDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.api.HomePagePushRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.api.HomeMessageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.HomePageBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api.LbsRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity.LbsBean
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdvertBean
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

import java.util.ArrayList

/**
 * Retrofit builds the implementation at runtime from these annotations, so callers obtain an
 * instance through Retrofit.create rather than implementing it.
 */
interface AdRequestService {
    @POST
    fun loadSplashAdvert(@Body req: SplashAdvertRequest): Call<HiResponse<AdvertBean>>

    /**
     * Shares BottomPosRequest with loadMainBottomBanner but returns an Observable of the generic
     * Model, so callers receive the payload without a dedicated entity type.
     */
    @POST
    fun loadChangeBatteryBottomBanner(@Body req: BottomPosRequest): Observable<HiResponse<Model>>

    /**
     * Like the wallet endpoint below, this Call-returning method carries MustLogin, and its type
     * parameter names the entity the converter builds from the reply.
     */
    @POST
    @MustLogin
    fun loadPayBanner(@Body req: PayBannerRequest): Call<HiResponse<PayBannerInfo>>

    @POST
    @MustLogin
    fun loadWalletPos(@Body req: WalletPosRequest): Call<HiResponse<WalletPosBean>>

    /**
     * Takes the common BaseRequest2 rather than a dedicated request class, so any BaseRequest2
     * subtype can be posted here, and the result is the generic Model.
     */
    @POST
    fun loadAdvertAction(@Body req: BaseRequest2): Observable<HiResponse<Model>>

    /**
     * Same body and result as loadAdvertAction, differing only by the MustLogin annotation, so
     * callers choose between the two by that marker.
     */
    @POST
    @MustLogin
    fun loadAdvertActionMustLogin(@Body req: BaseRequest2): Observable<HiResponse<Model>>

    /**
     * The payload is an ArrayList, so callers must handle an empty list as a success value as well
     * as a failed call.
     */
    @POST
    fun loadTransitCodeBanner(@Body req: TransitCodeBannerRequest): Call<HiResponse<ArrayList<TransitCodeBean>>>

    @POST
    fun loadMainTopBanner(@Body req: TopBannerRequest): Call<HiResponse<TopBannerInfo>>

    /**
     * Current bottom banner as a Call of BottomPosBean, while loadOldMainBottomBanner further down
     * uses a different request type and entity and returns an Observable.
     */
    @POST
    fun loadMainBottomBanner(@Body req: BottomPosRequest): Call<HiResponse<BottomPosBean>>

    /**
     * 活动弹窗
     */
    @POST
    fun loadHomePageDialog(@Body req: HomePageDialogRequest): Call<HiResponse<ArrayList<DialogInfo>>>

    @POST
    fun loadMainLbs(@Body lbsRequest: LbsRequest): Call<HiResponse<LbsBean>>

    /**
     * Returns a list of bus operation entries, and as with the other list endpoints an empty list
     * is a valid reply.
     */
    @POST
    fun loadBusOperation(@Body busOperationRequest: BusOperationRequest): Call<HiResponse<ArrayList<BusOperationBean>>>

    /**
     * Observable with MustLogin, so the message list is requested only once something subscribes.
     */
    @MustLogin
    @POST
    fun loadMineMessageList(@Body req: MineMessageRequest): Observable<HiResponse<MineMessageList>>

    /**
     * Pushes come back as a list of PushInfo, through a Call that the caller must execute or
     * enqueue.
     */
    @POST
    fun loadHomePagePush(@Body request: HomePagePushRequest): Call<HiResponse<ArrayList<PushInfo>>>

    /**
     * Both auto-login endpoints here are Observables carrying MustLogin, each returning its own
     * entity with the link data.
     */
    @MustLogin
    @POST
    fun loadLifeHouseAutoLoginUrl(@Body request: LifeHouseAutoLoginRequest): Observable<HiResponse<LifeHouseAutoInfo>>

    /**
     * 生活超市 - 兑吧免登地址
     */
    @MustLogin
    @POST
    fun loadDuibaAutoLoginUrl(@Body request: DuibaAutoLoginRequest): Observable<HiResponse<DuibaLink>>

    /**
     * 底部广告
     */
    @POST
    fun loadOldMainBottomBanner(@Body req: BottomAdvertRequest): Observable<HiResponse<BottomAdvertData>>

    /**
     * 首页消息提示
     */
    @POST
    fun loadHomeMsg(@Body request: HomeMessageRequest): Call<HiResponse<HomePageBean>>

    /**
     * The collect-card endpoints carry MustLogin, and this one and loadShareInfo are Observables.
     */
    @MustLogin
    @POST
    fun loadCollectCard(@Body request: CollectCardRequest): Observable<HiResponse<CollectCardInfo>>

    @MustLogin
    @POST
    fun loadShareInfo(@Body request: CollectCardShareRequest): Observable<HiResponse<SharePro>>

}
