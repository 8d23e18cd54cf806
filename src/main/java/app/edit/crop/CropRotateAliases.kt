package app.edit.crop

// The names under which CropRotateFragment registers its helpers, for the classes that do the
// work: the auto-frame result, the reset to the full frame, the rotation result, the scan-limit
// purchase hook, the back press, the buttons and the crop-failed dialog.
typealias DetectedPointsHandler = PolygonPointsUpdater
/**
 * An alias adds no type: a LoadingStateHandler is a PolygonInitAction, so renaming the target
 * class changes both names.
 */
typealias LoadingStateHandler = PolygonInitAction
typealias RotatedResultHandler = BitmapLoadAction
typealias PurchaseErrorHandler = ScanLimitAction
typealias CropBackCallback = CropStateObserver
typealias CropClickListener = CropRotateClickListener
