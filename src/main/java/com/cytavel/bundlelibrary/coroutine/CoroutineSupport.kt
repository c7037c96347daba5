package com.cytavel.bundlelibrary.coroutine

/** The owner's coroutine scope under the name the magic cube and the third-party sign-in use. */
typealias CoroutineSupport = CoroutineScopeHolder
