// Stand-in for the Firebase Realtime Database client (not served here): in-memory, one tree per
// process. Written for this project from its callers.
package com.google.firebase.database;

import java.util.List;

/** A place in the tree, optionally limited to its last children by key. */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    /** How many of the last children the query returns; 0 returns them all. */
    final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    /** Children are always kept in key order. */
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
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
