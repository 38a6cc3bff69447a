/*
 * The endpoints of the backend stand-in (stubs.Backend), each answering from stubs.Store in the
 * format that the app's code reads; by area: StartEndpoints (launcher, registration, main screen),
 * TabEndpoints (online list, favourites), ChatEndpoints (private chat), MediaEndpoints (the chat's
 * media), ProfileEndpoints (own profile), RoomEndpoints (chat rooms) and PostEndpoints (posts, comments, the
 * feed). Also the helpers that they share.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

final class Endpoints {
    private Endpoints() {
    }

    static void register(Backend backend) {
        StartEndpoints.register(backend);
        TabEndpoints.register(backend);
        ChatEndpoints.register(backend);
        MediaEndpoints.register(backend);
        ProfileEndpoints.register(backend);
        RoomEndpoints.register(backend);
        PostEndpoints.register(backend);
        PurchaseEndpoints.register(backend);
    }

    /** A JSON object from name/value pairs; values are strings, numbers, booleans or JSON elements. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }

    /**
     * Text that the app reads back with new String(s.getBytes("CP1252"), UTF-8), as the PHP side sent
     * it: the UTF-8 bytes read as CP1252 (plain ASCII stays as it is).
     */
    static String legacy(String text) {
        return new String(text.getBytes(StandardCharsets.UTF_8), Charset.forName("windows-1252"));
    }

    /** A user as the online list and the search read it. */
    static JsonObject userRow(Store.User user) {
        return obj("name", legacy(user.name), "gender", user.gender, "age", ageOf(user), "email", user.email,
                "gcm_regid", user.regId, "LocLong", user.locLong, "LocLat", user.locLat, "avatar", user.avatar,
                "sub_status", legacy(user.subStatus), "rank", String.valueOf(user.rank),
                "activitylevel", String.valueOf(user.activityLevel), "device_id", user.deviceId);
    }

    static int ageOf(Store.User user) {
        try {
            return Integer.parseInt(user.age.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        elements.forEach(array::add);
        return array;
    }

    /** The e-mails online now, as the socket.io stand-in (stubs/server/socketio.js) reports them. */
    static Set<String> online(Backend backend) {
        Set<String> online = new HashSet<>();
        try {
            HttpResponse<String> answer = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(2)).build()
                    .send(HttpRequest.newBuilder(URI.create(backend.presenceUrl)).timeout(Duration.ofSeconds(2)).build(),
                            HttpResponse.BodyHandlers.ofString());
            for (JsonElement email : com.google.gson.JsonParser.parseString(answer.body()).getAsJsonArray()) {
                online.add(email.getAsString());
            }
        } catch (Exception e) {
            // the socket.io server is not running: nobody is online
        } 
        return online;
    }

    /** The push token of a user: the one it registered last, else the token that the request names. */
    static String tokenOf(Store.User user, String fallback) {
        return user != null && !user.regId.isEmpty() ? user.regId : fallback == null ? "" : fallback;
    }
}
