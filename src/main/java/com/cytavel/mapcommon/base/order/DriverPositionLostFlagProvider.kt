/*
 * Shared atomic flag, false until the passenger callback reports an error and cleared by the next
 * ETA.
 */
package com.cytavel.mapcommon.base.order

import java.util.concurrent.atomic.AtomicBoolean

internal val mDriverPositionIsLost: AtomicBoolean by lazy { AtomicBoolean(false) }
