package app.repository;

import app.document.CollectionAndAllDocuments;
import app.document.dao.CollectionWithDocumentsDao;

import java.util.List;

import w9.e0_2;

public final class CollectionState {
	// Database access objects.
	public final CollectionWithDocumentsDao collectionDao;

	// Stored data.
	public final mn.b_2<List<CollectionAndAllDocuments>> collections;

	// When constructing the state class, pass through the database objects
	// that this class will need and initialize the reactive streams.
	public CollectionState(final CollectionWithDocumentsDao collectionDao) {
		// Fails fast on a null dao before any field is assigned.
		e0_2.j(collectionDao, "collectionDao");
		this.collectionDao = collectionDao;

		// Initialize the collection data stream.
		this.collections = this.collectionDao.getAllWithDocuments();
	}
}
