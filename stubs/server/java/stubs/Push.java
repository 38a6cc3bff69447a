/*
 * Stand-in for Firebase Cloud Messaging's service side: it hands out device tokens, records topic
 * subscriptions, and queues each push that the backend stand-in sends (to a token or to a topic) for
 * the device that holds the token. The app's side takes them with take(token) and hands each to
 * services.GCMIntentService.onMessageReceived, as Google's service would.
 */
package stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Push {
    private final Map<String, List<Map<String, String>>> queues = new HashMap<>();
    private final Map<String, Set<String>> topics = new HashMap<>();
    private int nextToken = 1;

    public synchronized String newToken() {
        String token = "stand-in-token-" + nextToken++;
        queues.put(token, new ArrayList<>());
        return token;
    }

    public synchronized void subscribe(String token, String topic) {
        topics.computeIfAbsent(topic, t -> new HashSet<>()).add(token);
    }

    public synchronized void unsubscribe(String token, String topic) {
        topics.getOrDefault(topic, new HashSet<>()).remove(token);
    }

    /** Takes a token off every topic; answers how many topics held it. */
    public synchronized int unsubscribeAll(String token) {
        int count = 0;
        for (Set<String> tokens : topics.values()) {
            if (tokens.remove(token)) {
                count++;
            }
        }
        return count;
    }

    /** Sends data to a token, or to every token subscribed to "/topics/name". */
    public synchronized void send(String to, Map<String, String> data) {
        Set<String> tokens = to.startsWith("/topics/")
                ? topics.getOrDefault(to.substring(8), new HashSet<>()) : Set.of(to);
        for (String token : tokens) {
            List<Map<String, String>> queue = queues.get(token);
            if (queue != null) {
                queue.add(new HashMap<>(data));
            }
        }
    }

    /** The pushes waiting for a token, oldest first; they are handed over once. */
    public synchronized List<Map<String, String>> take(String token) {
        List<Map<String, String>> queue = queues.getOrDefault(token, new ArrayList<>());
        List<Map<String, String>> taken = new ArrayList<>(queue);
        queue.clear();
        return taken;
    }
}
