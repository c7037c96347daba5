package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.POST

/** The task center's gateway service: the tasks to show (mars.task.showTaskList). */
interface TaskApi {
    @POST
    fun fetchTask(@Body request: HBTaskRequest): Deferred<HiResponse<HashMap<String, Any?>>>
}
