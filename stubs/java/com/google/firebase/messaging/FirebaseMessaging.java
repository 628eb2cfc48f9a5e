// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are only recorded.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        TOPICS.add(topic);
    }

    /** Test seam: the topics subscribed to so far (a test may clear it). */
    public static Set<String> subscribedTopics() {
        return TOPICS;
    }
}
