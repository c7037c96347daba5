/*
 * Query result: the error info, the query it came from, and the recommended points, which start as
 * an empty list.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLRecommendPointResult {
  var errorInfo: HLLBSErrorInfo? = null
  var recommendQuery: HLRecommendPointQuery? = null
  //推荐的停车点集合
  var recommendPoints: List<RecommendPoint> = ArrayList()
}
