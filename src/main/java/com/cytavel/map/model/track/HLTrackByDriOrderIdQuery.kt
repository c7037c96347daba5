/*
 * Adds a nullable originPaxOrderIdList and a non-null originDriverOrderId, empty by default, to
 * HLBaseTrackQuery.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

class HLTrackByDriOrderIdQuery : HLBaseTrackQuery() {
    var originPaxOrderIdList: ArrayList<String>? = null
    var originDriverOrderId = ""
}
