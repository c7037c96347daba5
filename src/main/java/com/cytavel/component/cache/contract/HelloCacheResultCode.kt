package com.cytavel.component.cache.contract

/** The result codes a cache call reports to its bridge caller. */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuceess,
    HelloCacheResultCodeUndefinedError
}
