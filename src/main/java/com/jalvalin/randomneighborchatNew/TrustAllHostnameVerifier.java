/*
 * Rejects a null host name or session outright, and otherwise defers to the platform's default
 * HttpsURLConnection hostname verifier.
 */
package com.jalvalin.randomneighborchatNew;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier{
    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        if (hostname == null || session == null) {
            return false;
        }
        // Checks the host name against the server's certificate
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
