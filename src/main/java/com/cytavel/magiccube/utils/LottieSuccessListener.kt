/*
 * Handles the success side of the one-shot bridge by resuming the continuation with the loaded
 * composition. It shares the called flag with LottieFailureListener, so whichever listener fires
 * first is the only one that resumes the continuation.
 */
package com.cytavel.magiccube.utils

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class LottieSuccessListener(
    private val called: Ref.BooleanRef,
    private val cont: CancellableContinuation<LottieComposition?>
) : LottieListener<LottieComposition> {

    private fun resumeWithComposition(composition: LottieComposition) {
        // The flag is set only after a successful resume, so a cancelled continuation leaves it
        // false.
        if (!called.element && cont.isActive) {
            cont.resume(composition)
            called.element = true
        }
    }

    override fun onResult(result: LottieComposition) {
        resumeWithComposition(result)
    }

}
