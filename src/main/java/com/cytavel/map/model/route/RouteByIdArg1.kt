/*
 * Subclasses LBSRequestParams without adding members, so it carries only the inherited fields.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.LBSRequestParams

class RouteByIdArg1 : LBSRequestParams()
