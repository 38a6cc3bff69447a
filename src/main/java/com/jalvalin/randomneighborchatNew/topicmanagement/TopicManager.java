package com.jalvalin.randomneighborchatNew.topicmanagement;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the push topics that this device subscribed to (prefs "topics", key "subscribed"), so that a
 * new push token can be subscribed to the same topics.
 */
public class TopicManager {

    private final SharedPreferences prefs;

    public TopicManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topics", Context.MODE_PRIVATE);
    }

    public synchronized void addTopic(String topic) {
        Set<String> topics = new HashSet<>(getTopics());
        topics.add(topic);
        prefs.edit().putStringSet("subscribed", topics).apply();
    }

    public synchronized Set<String> getTopics() {
        return new HashSet<>(prefs.getStringSet("subscribed", new HashSet<>()));
    }
}
