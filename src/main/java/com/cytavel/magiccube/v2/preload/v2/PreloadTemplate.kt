/*
 * Passes the fit, width, height and src of every WKPreloadVM to the inherited fillTemplate,
 * wrapping each call separately in runSafely; the preloaders later read those same fields back
 * through getValue.
 */
package com.cytavel.magiccube.v2.preload.v2

import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.template.BaseTemplate

class PreloadTemplate : BaseTemplate() {

    fun scanPreloads(preload: List<WKPreloadVM>) {
        preload.forEach {
            runSafely { fillTemplate(it.fit) }
            runSafely { fillTemplate(it.width) }
            runSafely { fillTemplate(it.height) }
            runSafely { fillTemplate(it.src) }
        }
    }

}
