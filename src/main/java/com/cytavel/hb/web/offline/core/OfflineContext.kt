package com.cytavel.hb.web.offline.core

import android.content.Context
import com.cytavel.hb.web.offline.OfflineConfig2

/**
 * What installing an offline package needs: the app's context and the container's offline
 * settings.
 */
class OfflineContext(val context: Context, val config: OfflineConfig2)
