package com.cytavel.userbundle.business.credit.home.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The signed-in user's credit score (no file names the action). */
@ActionValue("user.credit.info")
class CreditInfoRequest : BaseAction() {
    val cityCode: String? = BundleManager.getInstance().curCityCode
    val adCode: String? = BundleManager.getInstance().curAdCode
}

/** One page of the score's changes, newest first (no file names the action). */
@ActionValue("user.credit.history")
class CreditHistoryRequest(val pageIndex: Int, val pageSize: Int) : BaseAction()

/** One page of the credit records, or of the deductions only (no file names the action). */
@ActionValue("user.credit.list")
class CreditListRequest(val onlyDeducted: Boolean, val pageIndex: Int, val pageSize: Int) : BaseAction()

/** The credit pages' gateway calls. */
interface CreditApi {
    @POST
    @MustLogin
    fun getCreditInfo(@Body action: CreditInfoRequest): Call<HiResponse<NewCreditInfo>>

    @POST
    @MustLogin
    fun getCreditHistory(@Body action: CreditHistoryRequest): Call<HiResponse<ArrayList<NewCredit>>>

    @POST
    @MustLogin
    fun getCreditList(@Body action: CreditListRequest): Call<HiResponse<ArrayList<CreditItem>>>
}
