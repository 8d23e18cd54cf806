package com.torrator.scannerplus.application

import android.app.Application

/** The Application named in the manifest: creates what the screens read from it. */
class ScannerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
