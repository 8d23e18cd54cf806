package com.torrator.scannerplus.application

import android.app.Application
import app.link.BillingAndReferralsStart
import analytics.Analytics
import analytics.AnalyticsReporter
import app.analytics.CerebroManager
import app.config2.ConfigManager
import app.link.RemoteConfig
import app.network.api.ApiEndpoints
import app.network.api.UserLogApi
import app.prefs.Prefs
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.torrator.scannerplus.R
import q4.AppLifecycleObserver
import q4.SessionManager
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

    /**
     * The backend (its base URL is the setting backend_base_url, or the system property
     * scanner.backend.url when given), the analytics context and keys, the texts' context, then
     * the config: cached or default now, the backend's answer when it comes.
     */
    private fun startConfigAndAnalytics() {
        val baseUrl = System.getProperty("scanner.backend.url") ?: getString(R.string.backend_base_url)
        ApiEndpoints.init(baseUrl)
        RemoteConfig.context = this
        Analytics.mContext = this
        CerebroManager.appContext = this
        SessionManager.context = this
        AnalyticsReporter.appContext = this
        AnalyticsReporter.apiKey = getString(R.string.backend_api_key)
        AnalyticsReporter.passphrase = getString(R.string.backend_passphrase)
        AnalyticsReporter.userService = ApiEndpoints.userRetrofit.create(UserLogApi::class.java)
        AnalyticsReporter.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        AnalyticsReporter.facebookLogger = AppEventsLogger.newLogger(this)
        registerActivityLifecycleCallbacks(AppLifecycleObserver())
        ConfigManager.initialize(this, Prefs.preferences.getString("adjust_id", "") ?: "")
    }

    override fun onCreate() {
        super.onCreate()
        // One preference store for every name that reads it, set before anything reads it.
        Prefs.preferences = getSharedPreferences(packageName + "_preferences", MODE_PRIVATE)
        startConfigAndAnalytics()
        createDatabase()
        BillingAndReferralsStart.start(this)
    }
}
