package com.cytavel.library.announcement.api

import com.cytavel.library.announcement.model.AnnouncementRequest
import com.cytavel.library.announcement.model.AnnouncementResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The gateway's announcement list for a notice type (user.notice.announcementNoticeList). */
interface AnnouncementApi {
    @POST
    fun getAnnouncements(@Body request: AnnouncementRequest): Call<HiResponse<AnnouncementResp>>
}
