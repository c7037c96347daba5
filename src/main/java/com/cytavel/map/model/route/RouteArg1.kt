package com.cytavel.map.model.route

import com.cytavel.map.model.base.LBSRequestParams

/**
 * 请求URL参数尾部
 */
class RouteArg1 : LBSRequestParams()
