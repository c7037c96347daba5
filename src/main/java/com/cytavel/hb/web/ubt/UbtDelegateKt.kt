/*
 * Point and category identifiers shared by every UbtDelegate report.
 */
@file:JvmName("UbtDelegateKt")

package com.cytavel.hb.web.ubt

const val POINT_ID = "apm_realm_offline"
const val CATEGORY_ID = ""
