package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The settings pages' actions (RxJava form, as their presenters subscribe to them). */
interface SettingService {

    @POST
    @MustLogin
    fun getUserInfo(@Body action: MineInfoAction): Observable<HiResponse<MineInfo>>

    @POST
    @MustLogin
    fun logout(@Body action: UserLogoutAction): Observable<HiResponse<String>>

    @POST
    @MustLogin
    fun reportMessageSetting(@Body action: ReportMessageSettingAction): Observable<HiResponse<String>>

    /** The message settings of one way of telling the user ("PUSH" or "TOAST"), by group. */
    @POST
    @MustLogin
    fun getMessageSettings(@Body action: UserMessageSettingAction): Observable<HiResponse<ArrayList<UserCapsuleMessageSettingsModel>>>
}
