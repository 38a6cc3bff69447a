/*
 * Starts the stand-ins of stubs/server for a test or a run: the backend (stubs.Backend) on port 443
 * and the socket.io presence server (stubs/server/socketio.js on the machine's Node.js) on port 7410,
 * with the files that stubs/server/setup.sh made in the directory named by -Dstubs.dir, on the
 * loopback address named by -Dstubs.ip (where stubs/server/hosts points the app's hosts).
 */
package stubs;

import java.io.File;
import java.net.Socket;

public final class Stubs {
    private static Backend backend;
    private static Process socketIo;

    private Stubs() {
    }

    /** Starts both once per JVM (they stop with it) and returns the backend. */
    public static synchronized Backend start() throws Exception {
        // Retrofit picks its Android platform (callbacks on the main looper, as on a device) when
        // java.vm.name is "Dalvik": let it see that while its Platform class loads, before any app code.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        if (backend == null) {
            jdkTls();
            String dir = System.getProperty("stubs.dir", "target/stubs");
            String ip = System.getProperty("stubs.ip", "127.0.0.1");
            backend = new Backend().start(ip, 443, dir + "/server.p12");
            File script = new File(System.getProperty("stubs.socketio", "stubs/server/socketio.js"));
            // the server of the test JVM before this one may still be on its way out
            for (int i = 0; i < 100 && listening(ip, 7410); i++) {
                Thread.sleep(50);
            }
            socketIo = new ProcessBuilder("node", script.getAbsolutePath(), dir, "7410", ip).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                socketIo.destroy();
                backend.stop();
                try {
                    socketIo.waitFor();
                } catch (InterruptedException ignored) {
                }
            }));
            for (int i = 0; i < 100 && !listening(ip, 7410); i++) {
                Thread.sleep(50);
            }
        }
        return backend;
    }

    /**
     * Builds the JDK's TLS tables, which the backend's server uses, while Robolectric's Conscrypt
     * provider is out of the list: its EC parameters refuse some curves that those tables name.
     */
    private static void jdkTls() throws Exception {
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            java.security.Security.removeProvider("Conscrypt");
        }
        try {
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(null, null, null);
            tls.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                java.security.Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    private static boolean listening(String ip, int port) {
        try (Socket ignored = new Socket(ip, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
