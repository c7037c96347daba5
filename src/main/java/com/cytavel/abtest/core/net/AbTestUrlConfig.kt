package com.cytavel.abtest.core.net

object AbTestUrlConfig {

    val hosts: Map<String, String> = mapOf(
            "" to "https://fat-abapi.example/api",
            "" to "https://uat-abapi.example/api",
            "" to "https://pre-abapi.example/api",
            "" to "https://abapi.example/api"

    )

}
