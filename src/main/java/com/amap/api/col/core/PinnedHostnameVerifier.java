/*
 * Delegates to a wrapped HostnameVerifier but checks the session against the host fixed at
 * construction, ignoring the hostname the connection passes in.
 */
package com.amap.api.col.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class PinnedHostnameVerifier implements HostnameVerifier {

    final HostnameVerifier verifier;
    final String host;

    PinnedHostnameVerifier(HostnameVerifier verifier, String host) {
        this.verifier = verifier;
        this.host = host;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return verifier.verify(host, session);
    }
}
