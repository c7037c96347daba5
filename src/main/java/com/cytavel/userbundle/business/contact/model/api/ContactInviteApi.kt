package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The contact invite page on the gateway: which contacts can be invited, and the invite SMS. */
interface ContactInviteApi {
    @POST
    fun getUnRegistryPersons(@Body action: UnRegistryPersonAction): Call<HiResponse<List<ContactInfo>>>

    @POST
    fun sendSmsForInvite(@Body action: SendSmsForInviteAction): Call<HiResponse<Any>>
}
