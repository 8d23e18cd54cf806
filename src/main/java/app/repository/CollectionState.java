package app.repository;

import app.document.CollectionAndAllDocuments;
import dao.ScannerCollectionDao;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionState {
	// Database access objects.
	public final ScannerCollectionDao collectionDao;

	// Stored data.
	public final kotlinx.coroutines.flow.Flow<List<CollectionAndAllDocuments>> collections;

	// When constructing the state class, pass through the database objects
	// that this class will need and initialize the reactive streams.
	public CollectionState(final ScannerCollectionDao collectionDao) {
		// Fails fast on a null dao before any field is assigned.
		Intrinsics.checkNotNullParameter(collectionDao, "collectionDao");
		this.collectionDao = collectionDao;

		// Initialize the collection data stream.
		this.collections = this.collectionDao.getAllWithDocuments();
	}
}
