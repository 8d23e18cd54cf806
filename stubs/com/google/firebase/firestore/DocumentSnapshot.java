// Stand-in for Firebase Firestore's com.google.firebase.firestore.DocumentSnapshot: a copy of a document
// of the in-memory store at one moment.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    /**
     * In this stub a.b is one key; Firestore reads it as a nested field.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public boolean contains(String field) {
        return data != null && data.containsKey(field);
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.COMMITTED;
    }
}
