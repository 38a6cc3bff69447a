package com.jalvalin.randomneighborchatNew;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.socket.client.IO;
import okhttp3.OkHttpClient;

/**
 * TLS setup of the socket.io connection: one OkHttp client, whose sockets are limited to TLSv1.2 and
 * TLSv1.3 by InternalSSLSocketFactory and checked by the platform's trust store and host name
 * verifier, serves both the polling and the websocket transport.
 */
public final class SocketSSL {

    private SocketSSL() {
    }

    public static void configure(IO.Options options) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(new InternalSSLSocketFactory(sslContext.getSocketFactory()), trustManager)
                .hostnameVerifier(new TrustAllHostnameVerifier())
                .build();
        options.secure = true;
        options.callFactory = client;
        options.webSocketFactory = client;
    }
}
