/*
 * Describes a countdown result as an integer code plus optional countdown and scope maps, with a
 * nested implementation backed by a Template.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.template.Template

interface ICountDownResultAdapter {


    val code: Int
    val countDownData: Map<String, Any>?
    val scopeData: Map<String, Any>?

    class CountDownResultAdapterImpl(private val template: Template, override val code: Int) : ICountDownResultAdapter {

        // Re-read from the template on each access; null when absent or not a map.
        override val countDownData: Map<String, Any>?
            get() = template.data?.data as? Map<String, Any>

        override val scopeData: Map<String, Any>?
            get() = template.scopeData?.wholeData as? Map<String, Any>
    }

    companion object {
        const val NO_RESULT = 0
        const val COUNT_DOWN_CODE = 3001
    }
}
