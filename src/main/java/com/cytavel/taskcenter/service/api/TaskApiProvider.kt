/*
 * Holds one TaskApi, created through ServiceProvider2 on first access; getApi returns that same
 * object.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.taskcenter.service.ServiceProvider2

object TaskApiProvider {

    val instance: TaskApi by lazy { ServiceProvider2.createService(TaskApi::class.java) }

    fun getApi(): TaskApi = instance
}
