package com.teldatro.cti.interceptor

/** What an interceptor is handed: the value passing, and the rest of the chain to pass it on to. */
interface Chain<T> {
    fun request(): T

    fun proceed(request: T): T
}
