package com.cytavel.magiccube.utils

import android.net.Uri
import com.facebook.yoga.YogaNode
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * Reads mc_width/mc_height from the image URI's query parameters and applies
 * the intrinsic aspect ratio to the YogaNode when the model defines no
 * aspectRatio and lacks an explicit width or height.
 */
object AspectRatioApplier {

    /**
     * @param node   the YogaNode for the image element (null-safe)
     * @param src    the image URI string (may be null)
     * @param model  the contract LayoutViewModel (may be null)
     */
    fun applyAspectRatio(node: YogaNode?, src: String?, model: LayoutViewModel?) {
        if (model == null) return
        if (src.isNullOrBlank()) return
        if (node == null) return
        // Skip if the model already defines aspectRatio, or both width and height
        if (SafeUtils.hasText(model.aspectRatio)) return
        // With only one of width or height given, the ratio is still applied so Yoga can derive
        // the other dimension.
        if (!model.width.isNullOrBlank() && !model.height.isNullOrBlank()) return

        SafeUtils.runSafely {
            val uri = Uri.parse(src)
            // A missing or non-numeric mc_width or mc_height falls back to 0, and the ratio is
            // then left unset.
            val width = uri.getQueryParameter("mc_width")?.toIntOrNull() ?: 0
            val height = uri.getQueryParameter("mc_height")?.toIntOrNull() ?: 0
            if (width > 0 && height > 0) {
                // Ratio is width over height, e.g. mc_width=300 and mc_height=150 give 2.0.
                node.setAspectRatio(width * 1.0f / height)
            }
        }
    }
}
