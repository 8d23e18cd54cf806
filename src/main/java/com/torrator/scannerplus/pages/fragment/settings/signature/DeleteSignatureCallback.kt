package com.torrator.scannerplus.pages.fragment.settings.signature

/** The signature list's delete-dialog listener under the name the list uses. */
typealias DeleteSignatureCallback = `SignatureFragment$showDeleteSignatureAlertDialog$callback$1`
