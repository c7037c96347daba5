/*
 * Serializable wrapper holding one nullable interval value kept as a string.
 */
package com.cytavel.bundlelibrary.web.hybrid.model

import java.io.Serializable

class TimeIntervalModel(
        /**
         * callback time interval
         */
        var timeInterval: String? = null
) : Serializable
