/*
 * Handles the failure side of a one-shot bridge from a Lottie task to a coroutine by resuming the
 * continuation with the error. It shares the called flag with LottieSuccessListener, so only the
 * first listener to fire resumes the continuation.
 */
package com.cytavel.magiccube.utils

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LottieFailureListener(
    private val called: Ref.BooleanRef,
    private val cont: CancellableContinuation<LottieComposition?>
) : LottieListener<Throwable> {
    private fun resumeWithFailure(throwable: Throwable) {
        // Checking isActive avoids resuming a continuation that has already been cancelled.
        if (!called.element && cont.isActive) {
            cont.resumeWithException(throwable)
            called.element = true
        }
    }

    override fun onResult(result: Throwable) {
        resumeWithFailure(result)
    }

}
