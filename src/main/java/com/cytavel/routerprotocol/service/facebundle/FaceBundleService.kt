/*
 * Declares the single call FaceAuthLauncher makes on an implementation it gets back.
 */
package com.cytavel.routerprotocol.service.facebundle

interface FaceBundleService {

    fun openFaceAuthPageAfterInsert()

    companion object
}
