/*
 * Reasons for an H5 fallback; each code is the string H5FallbackTracker reports as "reason".
 */
package com.cytavel.bifrost.fallback

/**
 * <b>文件描述：</b><br>
 *    mPaaS H5 兜底原因枚举。
 */
enum class H5FallbackReason(val code: String) {
    FORCE_CONFIG("force_config"),
    ENGINE_NOT_READY("engine_not_ready"),
    ENGINE_INIT_FAIL("engine_init_fail"),
    UC_LOAD_FAIL("uc_load_fail"),
    START_EXCEPTION("start_exception")
}
