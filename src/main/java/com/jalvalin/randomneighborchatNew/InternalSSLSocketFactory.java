/*
 * Wraps another SSLSocketFactory so that sockets allow only TLSv1.2 and TLSv1.3. Each createSocket
 * overload lets the delegate build the socket, then passes it to applyTlsProtocols, which narrows
 * the enabled protocols and logs the enabled list before and after. Cipher suite queries go
 * straight to the delegate, so the enabled protocol set is the only thing that differs from the
 * wrapped factory's output.
 */
package com.jalvalin.randomneighborchatNew;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final public  class  InternalSSLSocketFactory extends SSLSocketFactory {

    /**
     * Factory that does the actual socket creation; every overload forwards to it.
     */
    public final SSLSocketFactory delegate;
    public final String tag="InternalSSLSocketFactory";
    public InternalSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }



    /**
     * Each of the three blocks tests the type, so a socket that is not an SSLSocket passes through
     * unchanged. Example: supported TLSv1, TLSv1.1 and TLSv1.2 leaves only TLSv1.2 enabled; if
     * neither target version is supported, an empty array is set and no protocol stays enabled.
     */
    public void applyTlsProtocols(Socket socket) {
        if (socket instanceof javax.net.ssl.SSLSocket) {

            // Holds the protocol names the delegate enabled, logged so they can be compared with
            // the list after narrowing.
            String[] ciphers = ((SSLSocket) socket).getEnabledProtocols();
            for (String element : ciphers) {
                Log.d(tag,"EnabledProtocolBefore:"+element);
            }

        }
        // Only the names the platform supports are enabled, so setEnabledProtocols is never
        // given a protocol it does not know.
        if (socket instanceof javax.net.ssl.SSLSocket) {
            List<String> protocols = new ArrayList<>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            ((javax.net.ssl.SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
        }

        if (socket instanceof javax.net.ssl.SSLSocket) {

            String[] ciphers = ((SSLSocket) socket).getEnabledProtocols();
            for (String element : ciphers) {
                Log.d(tag,"EnabledProtocolAfter:"+element);
            }

        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket ssl = delegate.createSocket(s, host, port, autoClose);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket is narrowed too, so the restriction is already in place when it
        // later connects and handshakes.
        Socket ssl =  delegate.createSocket();
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ssl =   delegate.createSocket(host,port);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ssl =  delegate.createSocket(host,port,localHost,localPort);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl =   delegate.createSocket(host,port);
        applyTlsProtocols(ssl);
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        // Only this overload logs the target address before creating the socket.
        Log.d(tag,"InetAddress:"+address);
        Socket ssl = delegate.createSocket(address,port,localAddress,localPort);
        applyTlsProtocols(ssl);
        return ssl;
    }

}
