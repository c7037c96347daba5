/*
 * Fills the templates of preload items: for each item it runs fillTemplate on fit, width, height
 * and src, in that order. Each field goes through its own runSafely call, so it is handled apart
 * from the other fields. An empty list does nothing.
 */
package com.cytavel.magiccube.v2.preload.v2

import com.cytavel.magiccube.model.contractmodel.WKPreloadVM
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.template.TemplateEngine

class WKPreloadDispatcher:TemplateEngine() {
    fun dispatch(preload: List<WKPreloadVM>) {
        preload.forEach { vm ->
            runSafely {
                fillTemplate(vm.fit)
            }
            runSafely {
                fillTemplate(vm.width)
            }
            runSafely {
                fillTemplate(vm.height)
            }
            runSafely {
                fillTemplate(vm.src)
            }
        }
    }
}
