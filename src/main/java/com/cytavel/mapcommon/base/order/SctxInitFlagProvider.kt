package com.cytavel.mapcommon.base.order

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared flag that starts false; being atomic, its reads and writes need no lock.
 */
internal val mHlSctxIsInit: AtomicBoolean by lazy { AtomicBoolean(false) }
