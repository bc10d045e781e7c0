// Stand-in for the Firebase Realtime Database client (not served here): in-memory, one tree per
// process. Written for this project from its callers.
package com.google.firebase.database;

/**
 * A failed read or write. The in-memory tree never fails, so none is ever made; listeners and
 * completions receive null.
 */
public class DatabaseError {
}
