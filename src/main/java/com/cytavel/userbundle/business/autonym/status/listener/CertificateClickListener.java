package com.cytavel.userbundle.business.autonym.status.listener;

/**
 * A certificate type picked in CertificatePopup: its value (the type sent to the server) and the
 * name shown for it.
 */
public interface CertificateClickListener {
    void onCertificateClick(int value, String info);
}
