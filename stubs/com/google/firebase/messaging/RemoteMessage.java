// Stands in for Firebase Cloud Messaging (in-memory replacement, no server).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A push message: its data and collapse key. Built with RemoteMessage.Builder, as in the real API. */
public class RemoteMessage {
    private final Map<String, String> data;
    private final String collapseKey;

    private RemoteMessage(Map<String, String> data, String collapseKey) {
        this.data = data;
        this.collapseKey = collapseKey;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String collapseKey;

        /** to: the address the message is sent to. */
        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setCollapseKey(String collapseKey) {
            this.collapseKey = collapseKey;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data), collapseKey);
        }
    }
}
