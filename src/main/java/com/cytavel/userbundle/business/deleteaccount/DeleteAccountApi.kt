/*
 * Retrofit POST endpoints for account deletion, each sending its action object as the request body
 * and wrapping the reply in HiResponse. The first two return RxJava Observables, while the last
 * three return Retrofit Calls that send nothing until executed or enqueued.
 */
package com.cytavel.userbundle.business.deleteaccount

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DeleteAccountApi {

  @MustLogin
  @POST
  fun selectDeleteVerify(@Body action: DeleteAccountSelectAction): Observable<HiResponse<UserAccountIdentityCheck>>

  @MustLogin
  @POST
  fun initDeleteCheck(@Body action: DeleteAccountCheckInitAction): Observable<HiResponse<UserDeleteCheckBean>>

  // 离线版账号注销检查
  @MustLogin
  @POST
  fun offlineDeleteCheck(@Body action: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>
  @POST
  fun offlineDeleteCheckNoLogin(@Body action: DeleteAccountAction): Call<HiResponse<UserOffDeleteCheckBean>>

  // 检查注销请求
  @MustLogin
  @POST
  fun checkDeleteResult(@Body action: DeleteAccountCheckAction): Call<HiResponse<DeleteAccountCheckResult>>

}
