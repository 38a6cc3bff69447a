/*
 * Wraps another SSLSocketFactory so that every socket it creates is limited to TLS 1.2.
 * Cipher-suite queries pass straight to the delegate. Each of the five createSocket overloads
 * builds the socket through the delegate and then calls enableTls12 on it before returning it, so
 * the setting applies whichever overload a client library calls.
 */
package com.jalvalin.randomneighborchatNew.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Supplies the real sockets and cipher lists; the constructor stores it without a null check,
     * so a null delegate fails at first use.
     */
    public final SSLSocketFactory delegate;

    public TLSSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        enableTls12(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        final Socket socket = delegate.createSocket(host, port, localHost, localPort);
        enableTls12(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        final Socket socket = delegate.createSocket(host, port);
        enableTls12(socket);
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        final Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        enableTls12(socket);
        return socket;
    }

    /**
     * Layers TLS over an already connected socket s; autoClose decides whether closing the
     * returned socket also closes s.
     */
    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        final Socket socket = delegate.createSocket(s, host, port, autoClose);
        enableTls12(socket);
        return socket;
    }

    // Restricts SSL sockets to TLS 1.2 only
    public static void enableTls12(Socket socket) {
        // Non-SSL sockets pass through unchanged; for SSL ones, setEnabledProtocols replaces the
        // whole enabled list, so any other protocol the delegate had enabled is dropped.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
    }
}
