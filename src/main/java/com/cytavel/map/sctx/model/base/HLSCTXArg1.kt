package com.cytavel.map.sctx.model.base

import com.cytavel.map.model.base.LBSRequestParams

/**
 * The signature part (arg1) of a hello.lbs.sctx request: timestamp, app key, source and signature,
 * as the other LBS requests carry it.
 */
class HLSCTXArg1 : LBSRequestParams()
