package app.repository;

import app.document.dao.CollectionDao;

import app.room.Signature;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Store all the data for a given signature state.
 */
public final class SignatureState {
	// Database access objects.
	public final CollectionDao signatureDao;

	// Stored data.
	public final kotlinx.coroutines.flow.Flow<List<Signature>> signatures;

	// When constructing the state class, pass through the database objects
	// that this class will need and initialize the reactive streams.
	public SignatureState(final CollectionDao signatureDao) {
		// Fails fast on a null dao before any field is assigned.
		Intrinsics.checkNotNullParameter(signatureDao, "signatureDao");
		this.signatureDao = signatureDao;

		// Initialize the signature data stream.
		this.signatures = this.signatureDao.getAll();
	}
}
