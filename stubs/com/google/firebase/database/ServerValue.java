// Stand-in for the Firebase Realtime Database client (not served here): in-memory, one tree per
// process. Written for this project from its callers.
package com.google.firebase.database;

/** Values that the database works out when a write lands. */
public class ServerValue {

    /** A write that adds delta to the number stored where it lands, or stores delta where none is. */
    public static Object increment(long delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }

        Object applyTo(Object current) {
            if (current instanceof Long) {
                return (Long) current + delta;
            }
            if (current instanceof Double) {
                return (Double) current + delta;
            }
            return delta;
        }
    }
}
