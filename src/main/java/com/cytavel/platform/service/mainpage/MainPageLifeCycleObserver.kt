package com.cytavel.platform.service.mainpage

import androidx.lifecycle.LifecycleObserver

/** A router service that follows the home page's lifecycle; PortalActivity adds each one found. */
interface MainPageLifeCycleObserver : LifecycleObserver
