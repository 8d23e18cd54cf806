// Stand-in for Firebase Firestore's com.google.firebase.firestore.EventListener (Firestore is not served).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
