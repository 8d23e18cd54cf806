// Stand-in for Firebase Firestore's com.google.firebase.firestore.FirebaseFirestore (not served): an
// in-memory document store that keeps what it is given, answers reads and updates the snapshot
// listeners of a document when it changes. Listeners hear on the main thread, as with Firestore.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be null.");
        }
        // Only a null or empty path is refused here; Firestore also rejects a collection path with
        // an even number of segments.
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        // No path is checked here, while Firestore throws for a null path or one with an odd
        // number of segments.
        return new DocumentReference(this, documentPath);
    }

    /** Firestore stores whole numbers as Long and decimals as Double; nested maps and lists are copied. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), normalize(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(normalize(item));
            }
            return copy;
        }
        return value;
    }

    synchronized DocumentSnapshot read(DocumentReference reference) {
        Map<String, Object> data = documents.get(reference.getPath());
        return new DocumentSnapshot(reference, data == null ? null : (Map<String, Object>) normalize(data));
    }

    @SuppressWarnings("unchecked")
    void write(DocumentReference reference, Map<String, Object> fields, boolean merge) {
        synchronized (this) {
            Map<String, Object> current = documents.get(reference.getPath());
            Map<String, Object> next = merge && current != null ? new LinkedHashMap<>(current) : new LinkedHashMap<>();
            // Keys are stored as given, so a dotted key such as "a.b" becomes one top-level field,
            // and FieldValue sentinels such as delete() or increment() are kept as plain values;
            // Firestore's update() instead reads dots as nested field paths and applies the
            // sentinels.
            next.putAll((Map<String, Object>) normalize(fields));
            documents.put(reference.getPath(), next);
        }
        notifyListeners(reference);
    }

    synchronized boolean exists(DocumentReference reference) {
        return documents.containsKey(reference.getPath());
    }

    void delete(DocumentReference reference) {
        synchronized (this) {
            documents.remove(reference.getPath());
        }
        notifyListeners(reference);
    }

    ListenerRegistration listen(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
        synchronized (this) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(reference.getPath());
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(reference.getPath(), list);
            }
            list.add(listener);
        }
        // Like Firestore, a new listener first hears the document as it is now.
        mainHandler.post(() -> deliver(reference, listener));
        return () -> {
            synchronized (FirebaseFirestore.this) {
                List<EventListener<DocumentSnapshot>> list = listeners.get(reference.getPath());
                if (list != null) {
                    list.remove(listener);
                }
            }
        };
    }

    private void deliver(DocumentReference reference, EventListener<DocumentSnapshot> listener) {
        synchronized (this) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(reference.getPath());
            if (list == null || !list.contains(listener)) {
                return;
            }
        }
        listener.onEvent(read(reference), null);
    }

    private void notifyListeners(DocumentReference reference) {
        List<EventListener<DocumentSnapshot>> current;
        synchronized (this) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(reference.getPath());
            current = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (EventListener<DocumentSnapshot> listener : current) {
            mainHandler.post(() -> deliver(reference, listener));
        }
    }
}
