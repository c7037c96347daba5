package com.cytavel.userbundle.business.autonym.status.listener

/**
 * The server took the certificate type that the user picked (AutonymStatusPresenter.setCertificateType).
 */
interface OnCertificateSelectedListener {
    fun onCertificateSelected()
}
