/*
 * Replacement for the Firebase Realtime Database client (com.google.firebase.database), whose
 * server cannot be reached here. It answers reads from a local JSON file named by the system
 * property "firebase.database.file", delivered later on the main thread; without the property, or
 * when the file cannot be read or parsed, the listener gets onCancelled.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/** A path in the tree; a child name may hold several "/"-separated keys. */
public class DatabaseReference {
    static final String FILE_PROPERTY = "firebase.database.file";

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /**
     * No key check here; Firebase throws for paths holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(DataSnapshot.append(path, pathString));
    }

    /** Reads the file when the posted answer runs, so it sees the file as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String file = System.getProperty(FILE_PROPERTY);
            if (file == null || file.isEmpty()) {
                listener.onCancelled(new DatabaseError("No database: system property " + FILE_PROPERTY + " is not set"));
                return;
            }
            Object root;
            try {
                String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                root = new JSONTokener(json).nextValue();
            } catch (IOException | InvalidPathException | JSONException e) {
                listener.onCancelled(new DatabaseError("Cannot read database file " + file + ": " + e));
                return;
            }
            listener.onDataChange(new DataSnapshot(root).child(path));
        });
    }
}
