// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /** Test seam: a message carrying this data payload. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
