// Part of the in-memory replacement of the Firebase Realtime Database (see FirebaseDatabase): a
// node's path; setValue stores an object's JSON there, a single-value read reports the node's
// value on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks or builds the shared in-memory tree along a path's non-empty names; setValue returns
 * nothing, unlike Firebase's, which returns a Task.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> names = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", names) + "/" + path);
    }

    public void setValue(Object value) {
        JsonObject parent = database.root;
        for (String name : names.subList(0, names.size() - 1)) {
            JsonElement node = parent.get(name);
            if (node == null || !node.isJsonObject()) {
                node = new JsonObject();
                parent.add(name, node);
            }
            parent = node.getAsJsonObject();
        }
        String last = names.get(names.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, new Gson().toJsonTree(value));
        }
    }

    /**
     * Only onDataChange is called; Firebase calls onCancelled when a read is denied.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read()));
            }
        });
    }

    private JsonElement read() {
        JsonElement node = database.root;
        for (String name : names) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
            if (node == null) {
                return null;
            }
        }
        return node;
    }
}
