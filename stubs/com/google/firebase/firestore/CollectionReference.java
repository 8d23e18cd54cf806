// Stand-in for Firebase Firestore's com.google.firebase.firestore.CollectionReference.
package com.google.firebase.firestore;

import java.util.UUID;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /**
     * Only a null or empty id is refused here; Firestore also rejects an id containing a slash
     * that leaves an odd number of path segments.
     */
    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be null.");
        }
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /** A document with a new random id. */
    public DocumentReference document() {
        // Ids here hold only hex digits, unlike Firestore's auto-ids, which mix letters of both
        // cases and digits.
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }
}
