package com.teldatro.cti.interceptor

/** Runs the interceptors from index on; past the last one, what was passed on is the chain's result. */
class CTIInterceptorChain<T>(
    private val interceptors: List<Interceptor<T>>,
    private val index: Int,
    private val request: T
) : Chain<T> {

    override fun request(): T = request

    override fun proceed(request: T): T {
        if (index >= interceptors.size) {
            return request
        }
        return interceptors[index].intercept(CTIInterceptorChain(interceptors, index + 1, request))
    }
}
