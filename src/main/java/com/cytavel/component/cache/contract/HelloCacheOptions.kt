package com.cytavel.component.cache.contract

/** Where an entry is kept: memory and disk, memory only, disk only; value names it in reports. */
enum class HelloCacheOptions(val value: String) {
    HelloCacheAll("all"),
    HelloCacheMemory("memory"),
    HelloCacheDisk("disk")
}
