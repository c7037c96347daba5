package com.cytavel.abtest.core.config

/** The context AbTestManager was started with. */
object AbTestContextHolder {
    @Volatile
    private var context: AbTestContext? = null

    @JvmStatic
    fun getContext(): AbTestContext? = context

    @JvmStatic
    fun setContext(context: AbTestContext?) {
        this.context = context
    }
}
