// Stand-in for Firebase messaging: the served 22.0.0 starts under Robolectric, but its topic calls need
// Google Play services and Google's hosts and never complete here. The topics are kept in this process.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Void and immediate here; Firebase returns a Task<Void> that completes after its server call.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The topics this device is subscribed to. */
    public Set<String> getSubscribedTopics() {
        return topics;
    }
}
