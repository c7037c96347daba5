package com.cytavel.bifrost.provider

import android.util.Log
import android.webkit.PermissionRequest
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.provider.PermissionRequestProvider

/**
 * Grants video and audio capture permission requests from the container's own H5 pages (hosts
 * under .app-host.example, the pages it opens); denies them to any other origin.
 */
class WebRTCPermissionRequestProvider : PermissionRequestProvider {

    override fun onPermissionRequest(request: PermissionRequest?, h5Page: H5Page?) {
        if (request == null) return

        // Step 1 — master switch
        if (!WebRTCPermissionPlugin.enabled) return

        val resources = request.resources

        // Step 2 — only handle requests that ask for the camera
        if (resources?.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) != true) return

        // Step 3 — only the container's own pages get the camera
        if (request.origin.host?.endsWith(".app-host.example") != true) {
            request.deny()
            return
        }

        // Step 4 — grant video capture together with audio capture
        val grant = resources.filter {
            it == PermissionRequest.RESOURCE_VIDEO_CAPTURE ||
            it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
        }.toTypedArray()

        try {
            if (grant.isNotEmpty()) {
                request.grant(grant)
                Log.d("WebRTCPermPlugin", "Camera permission granted for: ${h5Page?.url}")
            }
        } catch (ex: Throwable) {
            Log.e("WebRTCPermPlugin", "grant failed", ex)
        }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?, h5Page: H5Page?) {
        Log.d("WebRTCPermPlugin", "onPermissionRequestCanceled")
    }

    companion object {
        private const val TAG = "WebRTCPermPlugin"
    }
}
