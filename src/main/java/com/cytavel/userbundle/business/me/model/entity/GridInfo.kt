/*
 * Grid cell data; MePageInfo.dispatcherMain fills scriptUrl when columnId matches.
 */
package com.cytavel.userbundle.business.me.model.entity

class GridInfo(var mainTitle: String? = "", var logoPath: String? = "", var url: String? = "", var columnId: String? = "", var scriptUrl: String? = "")
