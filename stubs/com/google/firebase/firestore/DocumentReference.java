// Stand-in for Firebase Firestore's com.google.firebase.firestore.DocumentReference, over the in-memory
// store of FirebaseFirestore. Writes are committed at once; their tasks succeed, except update() of a
// document that does not exist, which fails as in Firestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        // The returned task is already complete, while Firestore's get() completes later, once the
        // read has been done.
        return Tasks.forResult(firestore.read(this));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        // Only maps are stored here; Firestore also takes custom objects and turns their
        // properties into fields, where this stub fails the task.
        if (!(data instanceof Map)) {
            return Tasks.forException(new IllegalArgumentException("The in-memory Firestore keeps maps only."));
        }
        firestore.write(this, (Map<String, Object>) data, false);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> fields) {
        if (!firestore.exists(this)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        firestore.write(this, fields, true);
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    public Task<Void> delete() {
        firestore.delete(this);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, listener);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
