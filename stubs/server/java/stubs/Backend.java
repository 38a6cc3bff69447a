/*
 * Stand-in for the app's backend: the PHP endpoints (gcm_server_php/*.php) and the Retrofit API that
 * the code calls on its *.example hosts. One HTTPS server on this machine answers them all, by the
 * endpoint's file name, from a store that it keeps (stubs.Store); pushes go out through stubs.Push.
 * The hosts resolve here through stubs/server/hosts and its certificate is trusted through the JVM's
 * trust store (both set up by stubs/server/setup.sh and passed to the JVM by the pom). Media that the app
 * uploads are served back under their paths (Store.files).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One endpoint: answers a request from the store; the answer is sent as text (JSON or plain). */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    /** A request's parameters: query string, form body, or the text parts of a multipart body. */
    public static final class Request {
        public final String endpoint;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String body = "";

        Request(String endpoint) {
            this.endpoint = endpoint;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    public final Store store = new Store();
    public final Push push = new Push();
    /** Where the socket.io stand-in reports who is online (GET answers a JSON array of e-mails). */
    public String presenceUrl = System.getProperty("stubs.presence", "https://chat-service.example:7410/online");
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpsServer server;

    public Backend() {
        Endpoints.register(this);
    }

    public void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    /** Starts serving on ip:port with the key store that stubs/server/setup.sh made. */
    public Backend start(String ip, int port, String keyStore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Request request = new Request(name);
        int status = 200;
        String answer;
        try {
            parse(exchange, request);
            Endpoint endpoint = endpoints.get(name);
            int media = path.indexOf("/gcm_server_php/");
            byte[] file;
            synchronized (store) {
                file = media < 0 ? null : store.files.get(path.substring(media + 16));
            }
            if (endpoint == null && file != null) {
                // an uploaded media file, fetched by its path (images/pp/..., Video/pp/..., Audio/pp/Paid/...)
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            } else if (endpoint == null) {
                status = 404;
                answer = "no such endpoint: " + name;
            } else {
                synchronized (store) {
                    answer = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer != null && (answer.startsWith("{") || answer.startsWith("[")) ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(HttpExchange exchange, Request request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, request.params);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            request.body = new String(body, StandardCharsets.UTF_8);
            boolean json = request.body.trim().startsWith("{");
            if (type.startsWith("application/x-www-form-urlencoded") && !json) {
                form(request.body, request.params);
            } else if ((type.startsWith("application/json") || type.startsWith("application/x-www-form-urlencoded"))
                    && json) {
                // Volley's JsonObjectRequest: the parameters as one JSON object (some send it under a
                // form content type, as PostActivityNew$1/$2 do; the PHP side reads the raw body)
                com.google.gson.JsonParser.parseString(request.body).getAsJsonObject().entrySet().forEach(e ->
                        request.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        }
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
