/*
 * Declares no members of its own, so its fields come from LBSRequestParams.
 */
package com.cytavel.map.model.track

import com.cytavel.map.model.base.LBSRequestParams

class DriverTrackArg1 : LBSRequestParams()
