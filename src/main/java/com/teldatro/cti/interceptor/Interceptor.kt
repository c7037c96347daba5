package com.teldatro.cti.interceptor

/** A link of CTI's interceptor chains: it may change what passes, or stop it by passing an empty event on. */
interface Interceptor<T> {
    fun intercept(chain: Chain<T>): T
}
