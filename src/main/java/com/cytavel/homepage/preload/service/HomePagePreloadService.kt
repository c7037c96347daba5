package com.cytavel.homepage.preload.service

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity

/**
 * A home page card that loads its content ahead (router services, by key): called off the main
 * thread before the card shows; what it returns is fetched ahead, null when it has nothing.
 */
interface HomePagePreloadService {
    fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity?
}
