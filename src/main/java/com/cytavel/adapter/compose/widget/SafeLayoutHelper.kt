package com.cytavel.adapter.compose.widget

import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * The compose adapter's linear layout helper (vlayout's LinearLayoutHelper), the base its helpers
 * such as ImageLinearLayoutHelper extend.
 */
open class SafeLayoutHelper : LinearLayoutHelper()
