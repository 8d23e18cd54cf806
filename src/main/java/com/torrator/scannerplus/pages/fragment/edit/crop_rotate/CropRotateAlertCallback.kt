package com.torrator.scannerplus.pages.fragment.edit.crop_rotate

/** The crop screen's confirm-dialog listener under the name its click listener uses. */
typealias CropRotateAlertCallback = `CropRotateFragment$showAlertDialog$callback$1`
