package com.torrator.scannerplus.application

import android.app.Application
import app.repository.CollectionState
import app.repository.DocumentRepository
import app.repository.PageRepository
import app.repository.SignatureState
import com.torrator.scannerplus.db.ScannerDatabase

/** The Application named in the manifest: creates what the screens read from it. */
class ScannerApplication : Application() {

    /** The Room database, built once in onCreate; the repositories below share it. */
    lateinit var database: ScannerDatabase
    lateinit var documentRepository: DocumentRepository
    lateinit var pageRepository: PageRepository
    lateinit var collectionRepository: CollectionState
    /** The signature state; screens also read it as getRepository() and signatureState(). */
    lateinit var widgetDatabase: SignatureState

    /** documentRepository under the names other screens read. */
    @get:JvmName("repository")
    val repository: DocumentRepository get() = documentRepository
    fun provideRepository(): DocumentRepository = documentRepository
    fun getRepository(): SignatureState = widgetDatabase
    fun signatureState(): SignatureState = widgetDatabase

    /** Opens the database and builds each repository over its DAO. */
    private fun createDatabase() {
        database = ScannerDatabase.companion.getDatabase(this)
        documentRepository = DocumentRepository(database.documentDao())
        pageRepository = PageRepository(database.pageDao())
        collectionRepository = CollectionState(database.collectionDao())
        widgetDatabase = SignatureState(database.signatureDao())
    }

    override fun onCreate() {
        super.onCreate()
        createDatabase()
    }
}
