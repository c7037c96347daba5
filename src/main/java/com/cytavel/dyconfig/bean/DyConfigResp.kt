/*
 * The list of config items from a refresh; it may be null.
 */
package com.cytavel.dyconfig.bean

class DyConfigResp {
    var configItems: List<DyConfigBean>? = null
}
