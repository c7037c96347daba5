/*
 * Query input: the centre point, the app credentials and a search radius that defaults to 200.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

class HLRecommendPointQuery {
  var point: HLLatLonPoint? = null
  var appKey: String = ""
  var secretKey: String = ""
  var radius: Float = 200.0f // 半径，默认200米
}
