/*
 * Replacement for the Firebase Realtime Database client (com.google.firebase.database), whose
 * server cannot be reached here. It answers reads from a local JSON file named by the system
 * property "firebase.database.file", delivered later on the main thread; without the property, or
 * when the file cannot be read or parsed, the listener gets onCancelled.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A node of the tree; a missing node has a null value. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String pathString) {
        return child(append(new String[0], pathString));
    }

    DataSnapshot child(String[] keys) {
        Object node = value;
        for (String key : keys) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return new DataSnapshot(node);
    }

    /**
     * The value as the given type: null for a missing node, the value itself when it already is
     * of that type (String, Boolean, Integer, ...); anything else cannot be converted.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        // No conversion here, unlike Firebase, which turns a stored number into the requested
        // numeric type.
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        throw new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + valueType.getName());
    }

    /** Splits on "/" and drops empty parts; a key's other characters, spaces too, are kept. */
    static String[] append(String[] path, String pathString) {
        List<String> keys = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }
}
