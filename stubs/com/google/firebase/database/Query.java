// Stand-in for the Firebase Realtime Database client (not served here): in-memory, one tree per
// process. Written for this project from its callers.
package com.google.firebase.database;

import java.util.List;

/** A place in the tree. */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Children are always kept in key order. */
    public Query orderByKey() {
        return this;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(this, listener);
    }

    /** Called once now and again after every write that changes what this query returns. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        return listener;
    }

    /** The listener is called no more. */
    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
