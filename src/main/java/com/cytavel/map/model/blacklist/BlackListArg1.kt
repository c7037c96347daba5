/*
 * Blacklist request parameters that add nothing to the inherited LBSRequestParams fields.
 */
package com.cytavel.map.model.blacklist

import com.cytavel.map.model.base.LBSRequestParams

class BlackListArg1:LBSRequestParams(){

}
