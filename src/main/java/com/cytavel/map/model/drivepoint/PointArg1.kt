/*
 * Request parameter type that adds nothing to LBSRequestParams yet.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.LBSRequestParams

class PointArg1: LBSRequestParams() {

}
