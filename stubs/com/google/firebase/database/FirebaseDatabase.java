// Stand-in for the Firebase Realtime Database client (not served here): in-memory, one tree per
// process. Written for this project from its callers.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree: a node is a String, Long, Double or Boolean leaf, or a TreeMap of children ordered by
 * key as strings. Empty nodes do not exist. Writes apply at once; listeners are called afterwards
 * on the main thread.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();

    /** A value listener with the result it was last given. */
    private static class Watch {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Watch(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized void readOnce(Query query, ValueEventListener listener) {
        deliver(listener, query, result(query));
    }

    synchronized void watch(Query query, ValueEventListener listener) {
        Watch watch = new Watch(query, listener);
        watch.last = result(query);
        watches.add(watch);
        deliver(listener, query, watch.last);
    }

    synchronized void unwatch(ValueEventListener listener) {
        watches.removeIf(watch -> watch.listener == listener);
    }

    synchronized void write(List<String> path, Object value) {
        if (value instanceof ServerValue.Increment) {
            value = ((ServerValue.Increment) value).applyTo(at(path));
        }
        put(root, path, 0, toStored(value));
        for (Watch watch : watches) {
            Object now = result(watch.query);
            if (!Objects.equals(now, watch.last)) {
                watch.last = now;
                deliver(watch.listener, watch.query, now);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void deliver(ValueEventListener listener, Query query, Object value) {
        DataSnapshot snapshot = new DataSnapshot(query.key(), value);
        post(() -> listener.onDataChange(snapshot));
    }

    /** A copy of what the query returns now, or null where there is nothing. */
    private Object result(Query query) {
        Object node = copy(at(query.path));
        if (node instanceof TreeMap) {
            return ((TreeMap<?, ?>) node).isEmpty() ? null : node;
        }
        return node;
    }

    /** The node at path as it is stored, or null where there is nothing. */
    private Object at(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static void put(TreeMap<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof TreeMap)) {
            child = new TreeMap<String, Object>();
            node.put(key, child);
        }
        TreeMap<String, Object> children = (TreeMap<String, Object>) child;
        put(children, path, index + 1, value);
        if (children.isEmpty()) {
            node.remove(key);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    /** Whole numbers are kept as Long and others as Double; an object as its getters' values. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (java.lang.reflect.Method method : value.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    try {
                        putChild(children, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name + " of " + value, e);
                    }
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(TreeMap<String, Object> children, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            children.put(key, stored);
        }
    }
}
