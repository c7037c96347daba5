/*
 * Request fields read from either an HTTP template result or bridge arguments.
 */
package com.cytavel.magiccube.v2.click.net

interface IRequestAdapter {
    val module: String
    val action: String?
    val config: Map<*, *>?
    val params: HashMap<String, Any?>?
    val isDatasetChanged: Boolean
}
