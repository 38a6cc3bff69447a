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
        if (backend == null) {
            String dir = System.getProperty("stubs.dir", "target/stubs");
            String ip = System.getProperty("stubs.ip", "127.0.0.1");
            backend = new Backend().start(ip, 443, dir + "/server.p12");
            File script = new File(System.getProperty("stubs.socketio", "stubs/server/socketio.js"));
            socketIo = new ProcessBuilder("node", script.getAbsolutePath(), dir, "7410", ip).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                socketIo.destroy();
                backend.stop();
            }));
            for (int i = 0; i < 100 && !listening(ip, 7410); i++) {
                Thread.sleep(50);
            }
        }
        return backend;
    }

    private static boolean listening(String ip, int port) {
        try (Socket ignored = new Socket(ip, port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
