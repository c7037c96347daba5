package com.cytavel.sparrow_invocation.network

/** The server environment the app runs against, as Flutter pages are told it. */
enum class SparrowNetworkEnviroment {
    DEBUG, FAT, UAT, PRE, RELEASE, UnKnown
}
