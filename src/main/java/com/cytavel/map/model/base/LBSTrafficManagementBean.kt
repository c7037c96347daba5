/*
 * Holds optional appKey, businessIdentify and pageId lists, each null until set.
 */
package com.cytavel.map.model.base

class LBSTrafficManagementBean {

    var appKey:List<String>?=null

    var businessIdentify:List<String>?=null

    var pageId:List<String>?=null
}
