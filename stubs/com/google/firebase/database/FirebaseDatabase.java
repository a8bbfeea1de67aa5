// Stands in for Firebase Realtime Database (in-memory replacement, no server).
package com.google.firebase.database;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The database of the running app: a tree held in memory, one per Application (a new Application,
 * as each Robolectric test gets, starts empty). Inner nodes are TreeMaps in Firebase's key order,
 * leaves are String, Long, Double or Boolean. A write copies the nodes on its path, so a snapshot
 * handed out never changes. Listeners are called on the main looper.
 */
public class FirebaseDatabase {
    /** Firebase's child order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null && !x.equals(y)) return x.compareTo(y);
            if (x != null && y == null) return -1;
            if (x == null && y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static Integer intKey(String key) {
        if (!key.matches("-?\\d{1,10}")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized Object read(List<String> path) {
        return get(root, path);
    }

    /** Puts value (already in tree form, null to delete) at path and tells the listeners it changed. */
    synchronized void write(List<String> path, Object value) {
        Object old = root;
        root = put(root, path, 0, value);
        for (Registration r : new ArrayList<>(registrations)) {
            Object before = get(old, r.path), after = get(root, r.path);
            if (before == null ? after != null : !before.equals(after)) fire(r, after);
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener);
        if (!once) registrations.add(r);
        fire(r, get(root, path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                registrations.remove(r);
                r.removed = true;
            }
        }
    }

    private void fire(final Registration r, final Object value) {
        final DataSnapshot snapshot = new DataSnapshot(r.path, value);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!r.removed) r.listener.onDataChange(snapshot);
            }
        });
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean removed;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
