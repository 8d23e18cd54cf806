// Stand-in for Firebase Firestore's com.google.firebase.firestore.FirebaseFirestoreException.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * No error code is kept, unlike Firestore's getCode().
     */
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
