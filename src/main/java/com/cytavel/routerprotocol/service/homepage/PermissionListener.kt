/*
 * Gets one grant callback and one denial callback for each of the phone state and location
 * permissions.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

interface PermissionListener {

    fun onPhoneStatePermissionAllowed(context: Context)

    fun onLocationPermissionAllowed(context: Context)

    fun onPhoneStatePermissionDenied(context: Context)

    fun onLocationPermissionDenied(context: Context)
}
