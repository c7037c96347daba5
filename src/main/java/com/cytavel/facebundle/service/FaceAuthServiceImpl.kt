/*
 * Implements the router's FaceBundleService; openFaceAuthPageAfterInsert does nothing except call
 * FaceAuthManager.dispose().
 */
package com.cytavel.facebundle.service

import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.routerprotocol.service.facebundle.FaceBundleService

class FaceAuthServiceImpl : FaceBundleService {

    override fun openFaceAuthPageAfterInsert() {
        FaceAuthManager.dispose()
    }
}
