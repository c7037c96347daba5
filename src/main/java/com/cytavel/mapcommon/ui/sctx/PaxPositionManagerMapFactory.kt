/*
 * Creates a new, empty HashMap from string keys to RouteCacheEntry values, with initial capacity
 * 4, on every invocation.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.mapcommon.util.RouteCacheEntry

import java.util.HashMap

/**
 * [HLVehicleDriverSCTXMapFragmentGD] 中 `mPaxPositionManagerMap` 延迟初始化的工厂。
 */
internal object PaxPositionManagerMapFactory : () -> HashMap<String, RouteCacheEntry> {
    override fun invoke(): HashMap<String, RouteCacheEntry> = HashMap(4)
}
