/*
 * Replacement for the Firebase Realtime Database client (com.google.firebase.database), whose
 * server cannot be reached here. It answers reads from a local JSON file named by the system
 * property "firebase.database.file", delivered later on the main thread; without the property, or
 * when the file cannot be read or parsed, the listener gets onCancelled.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
