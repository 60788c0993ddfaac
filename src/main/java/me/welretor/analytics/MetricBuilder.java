package me.welretor.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import me.welretor.util.DDLog;

/**
 * Builds a metric of a type ("view", "action") for an identifier, with metadata, and tracks it
 */
public class MetricBuilder {
    private String mType;
    private String mIdentifier;
    /**
     * Keeps metadata in the order it was added. Adding a key again replaces its value but keeps
     * its first place in the log line.
     */
    private Map<String, Object> mMetadata = new LinkedHashMap<>();

    private MetricBuilder(String type, String identifier) {
        mType = type;
        mIdentifier = identifier;
    }

    public static MetricBuilder create(String type, String identifier) {
        return new MetricBuilder(type, identifier);
    }

    public MetricBuilder addMetadata(String key, Object value) {
        mMetadata.put(key, value);
        return this;
    }

    /**
     * The analytics service lies outside this code: the metric is recorded as one log line
     */
    public void track() {
        // For example, "metric view home {tab=2}".
        DDLog.i("metric " + mType + " " + mIdentifier + " " + mMetadata);
    }
}
