package app.repository;

import app.document.dao.CollectionDao;

import app.room.Signature;

import java.util.List;

import w9.e0_2;

/**
 * Store all the data for a given signature state.
 */
public final class SignatureState {
	// Database access objects.
	public final CollectionDao signatureDao;

	// Stored data.
	public final mn.b_2<List<Signature>> signatures;

	// When constructing the state class, pass through the database objects
	// that this class will need and initialize the reactive streams.
	public SignatureState(final CollectionDao signatureDao) {
		// Fails fast on a null dao before any field is assigned.
		e0_2.j(signatureDao, "signatureDao");
		this.signatureDao = signatureDao;

		// Initialize the signature data stream.
		this.signatures = this.signatureDao.getAll();
	}
}
