/*
 * Declares a single top-level category label constant for this package.
 */
package com.cytavel.userbundle.config

const val CATEGORY_PLATFORM = "平台"
