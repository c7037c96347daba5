/*
 * Holds one mutable string-keyed map, empty on creation, of event values.
 */
package com.cytavel.routerprotocol.service.homepage.model

import java.util.HashMap

class PageEventEntity {
    var eventData: HashMap<String, Any> = HashMap()
}
