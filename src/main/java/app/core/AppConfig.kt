package app.core

import analytics.AnalyticsReporter
import android.content.Context
import app.network.api.ApiEndpoints
import app.network.api.ReceiptApi

/** The backend settings the purchase checks read: the ones the analytics reporter holds. */
object AppConfig {

    /**
     * Each of these throws NullPointerException if it is read before the reporter has been given
     * its values at start.
     */
    val mContext: Context get() = AnalyticsReporter.appContext!!

    /**
     * The same !! rule applies to passphrase and apiKey. receiptApi builds a new proxy on every
     * read.
     */
    val passphrase: String get() = AnalyticsReporter.passphrase!!

    val apiKey: String get() = AnalyticsReporter.apiKey!!

    /** Built at start from the backend's base URL; null until then. */
    val receiptApi: ReceiptApi? get() = ApiEndpoints.receiptRetrofit?.create(ReceiptApi::class.java)
}
