/*
 * Implements IWKTracker by forwarding each call unchanged to the DSLUbt method with the same name
 * and matching parameters, keeping no state of its own. MagicStarerExt.Builder falls back to it
 * when no tracker has been bound.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.utils.DSLUbt

import java.util.HashMap

internal class WKDefaultTracker : IWKTracker {
    override fun reportEvent(
            categoryId: String,
            pageId: String,
            moduleId: String,
            contentId: String,
            index: Int,
            params: HashMap<String, String>?
    ) {
        // Arguments, including index and a null params map, are passed through as received, with
        // no checks or copying.
        DSLUbt.reportEvent(categoryId, pageId, moduleId, contentId, index, params)
    }

    override fun reportEvent(categoryID: String, pageID: String, buttonName: String, params: HashMap<String, String>?) {
        DSLUbt.reportEvent(categoryID, pageID, buttonName, params)
    }

    override fun reportEvent(category: String, pageId: String, params: HashMap<String, String>?) {
        DSLUbt.reportEvent(category, pageId, params)
    }

    override fun reportFailure(category: String, pageId: String, params: HashMap<String, String>?) {
        DSLUbt.reportFailure(category, pageId, params)
    }

    override fun reportExposure(pointId: String, categoryID: String, params: HashMap<String, String>?) {
        DSLUbt.reportExposure(pointId, categoryID, params)
    }
}
