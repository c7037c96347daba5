/*
 * Pairs a nullable LegoDataSource with an optional event callback that takes a name and a
 * parameter map.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoDataSource
import java.util.HashMap

class DataSourceHolder {
    var dataSource: LegoDataSource? = null
    var eventListener: ((name: String, params: HashMap<String, Any>) -> Unit)? = null
}
