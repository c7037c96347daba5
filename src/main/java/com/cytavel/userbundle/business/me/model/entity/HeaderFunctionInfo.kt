/*
 * Serializable header menu entry with text, icon and jump link, plus dot and shimmer flags that
 * default to false.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

class HeaderFunctionInfo(var text: String? = "", var iconUrl: String? = "", var jumpUrl: String? = "", var dot: Boolean = false, var shimmerAnim: Boolean = false) : Serializable
