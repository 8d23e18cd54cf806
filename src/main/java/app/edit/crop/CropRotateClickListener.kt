/*
 * Routes clicks from the crop and rotate screen to the fragment and its crop view model, with one
 * listener per button chosen by the integer action. Most actions read the current pager index
 * first, then change the fragment's per-page state (frame mode, rotation angle, crop points)
 * before calling the view model. Auto-detection runs the ML Kit object detector on the page
 * bitmap, and its result comes back later through LiveData. The done action compares user crop
 * points against the defaults to decide whether a confirmation dialog must come before finishing.
 */
package app.edit.crop

import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import analytics.AnalyticsEvent
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.edit.crop_rotate.CropRotateAlertCallback
import com.torrator.scannerplus.ui.PolygonView
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.DetectedObject
import app.link.RemoteConfig
import app.edit.crop.CropRotateFragment.FrameState as FrameMode
import menus.AlertDialogType
import settings.AppSettings
import app.prefs.ViewUtils

/**
 * Actions 0 to 5 each run a fixed handler, and any other value opens the paywall with argument 10.
 */
class CropRotateClickListener(
    private val fragment: CropRotateFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                fragment.onCancelClick()
            }

            1 -> {
                // The event is started on its own thread so the click handler does not wait for
                // it.
                Thread(AnalyticsEvent("edit_crop_detect_click", 0, null, ArrayList(), null)).start()
                val viewPagerIndex = fragment.viewPager.currentItem
                val preState = fragment.frameStates[viewPagerIndex]
                // A page in FULL mode switches to AUTO_FRAME and runs detection, and any other
                // mode switches back to FULL and resets the polygon layout; the label and icon
                // change to match the new mode.
                if (preState == FrameMode.FULL) {
                    fragment.frameStates[viewPagerIndex] =
                        FrameMode.AUTO_FRAME
                    fragment.frameText.text = RemoteConfig.getText("edit_crop_expand")
                    fragment.frameIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_edit_crop_full_frame
                        )
                    )
                    (fragment.cropViewModel?.let { vm ->
                        val crop = fragment.getCropBitmap(fragment.viewPager.currentItem)
                        // Rotation 0 passes the bitmap to the detector as it is, so the bounding
                        // box is in the crop bitmap's pixel space, which is why the preview size
                        // uses crop's width and height.
                        val input = InputImage.fromBitmap(crop, 0)
                        vm.objectDetector.process(input)
                            .addOnSuccessListener { detectedObjects: List<DetectedObject> ->
                                detectedObjects.firstOrNull()?.let { obj ->
                                    val (corners, ok) = vm.areCornersValid(obj.boundingBox)
                                    // Only the first detected object is used, and when the list is
                                    // empty the elvis branch reloads the plain preview instead.
                                    if (ok) {
                                        // Prefers the view model's stored input bitmap and falls
                                        // back to the detector input when it is null.
                                        val cropImage = vm.inputImage.bitmapInternal ?: crop
                                        vm.updatePreviewSize(
                                            crop.width,
                                            crop.height,
                                            corners
                                        )
                                        // The cropped result arrives asynchronously through
                                        // LiveData tied to the view model's lifecycle owner and is
                                        // forwarded to croppedImage.
                                        vm.getCroppedBitmap2(cropImage, corners)
                                            .observe(vm.lifecycleOwner) { result ->
                                                vm.croppedImage.postValue(result)
                                            }
                                    } else {
                                        vm.loadBitmapPreView(viewPagerIndex)
                                    }
                                    // Clears the progress flag after both the valid and the
                                    // invalid corner branches.
                                    vm.progress.postValue(false)
                                } ?: vm.loadBitmapPreView(viewPagerIndex)
                            }
                            .addOnFailureListener {
                                // A detector failure also clears progress and shows the uncropped
                                // preview, so the page is not left waiting.
                                vm.progress.postValue(false)
                                vm.loadBitmapPreView(viewPagerIndex)
                            }
                    })
                } else {
                    fragment.frameStates[viewPagerIndex] = FrameMode.FULL
                    fragment.frameText.text = RemoteConfig.getText("edit_crop_narrow")
                    fragment.frameIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_edit_crop_narrow
                        )
                    )
                    // The pair's first element is cast to the PolygonView and the second to its
                    // FrameLayout container.
                    with(fragment.getPolygonAndSourceFrame(fragment.viewPager.currentItem)){
                        fragment.postCropLayoutDefault(this.second as FrameLayout, this.first as PolygonView, null)
                    }
                }
            }

            2 -> {
                Thread(AnalyticsEvent("edit_rotate_left_click", 0, null, ArrayList(), null)).start()
                val index = fragment.viewPager.currentItem
                val (polygonView, _) = fragment.getPolygonAndSourceFrame(index)
                // A page with no stored angle counts as 0. Left turns keep negative values because
                // Kotlin's % keeps the dividend's sign, for example 0 gives -90, and -270 gives
                // -360 % 360 = -0.0.
                val currentRotation = fragment.rotateState[index] ?: 0f
                // Xoay trái 90 độ
                fragment.rotateState[index] = (currentRotation - 90f) % 360f
                // Only the -90 delta is passed, not the running angle, together with the polygon's
                // points and real size so the points can be rotated with the bitmap.
                fragment.cropViewModel?.rotateBitmapAndPoints(
                    fragment.getCropBitmap(index),
                    -90f,
                    polygonView.points,
                    polygonView.realWidth,
                    polygonView.realHeight
                )
            }

            3 -> {
                Thread(AnalyticsEvent("edit_rotate_right_click", 0, null, ArrayList(), null)).start()
                val index = fragment.viewPager.currentItem
                val (polygonView, _) = fragment.getPolygonAndSourceFrame(index)
                val currentRotation = fragment.rotateState[index] ?: 0f
                // Xoay phải 90 độ
                fragment.rotateState[index] = (currentRotation + 90f) % 360f
                fragment.cropViewModel?.rotateBitmapAndPoints(
                    fragment.getCropBitmap(index),
                    90f,
                    polygonView.points,
                    polygonView.realWidth,
                    polygonView.realHeight
                )
            }

            4 -> {
                Thread(AnalyticsEvent("edit_crop_done_click", 0, null, ArrayList(), null)).start()
                // Visits every page that has an edit configuration and skips pages whose bitmap
                // list is null or empty.
                fragment.baseEditViewModel.editConfiguration.keys.forEach { index ->
                    val bitmaps = fragment.baseEditViewModel.editConfiguration[index]?.bitmaps
                    if (bitmaps.isNullOrEmpty()) {
                        return@forEach
                    }
                    val currentIndex = fragment.viewPager.currentItem
                    // Other pages use their saved user points, but the current page reads the live
                    // polygon and normalizes it; the !! throws if the view model returns null.
                    val currentPoints =
                        if (index != currentIndex){
                            fragment.userCropPoints[index]
                        } else {
                            fragment.cropViewModel?.normalizePoints(
                                fragment.getPolygonAndSourceFrame(fragment.viewPager.currentItem).first.realWidth,
                                fragment.getPolygonAndSourceFrame(fragment.viewPager.currentItem).first.realHeight,
                                fragment.getPolygonAndSourceFrame(fragment.viewPager.currentItem).first.points
                            )!!
                        }
                    // Any difference from the default points, including a null on one side, queues
                    // that page for cropping.
                    if (fragment.defaultCropPoints[index] != currentPoints) {
                        fragment.pendingCropPairs.add(Pair<Int, Int>(index, index))
                    }
                }
                // Changed pages need confirmation through the CROP dialog, and when nothing
                // changed the screen finishes at once.
                if (fragment.pendingCropPairs.isNotEmpty()) {
                    val type = AlertDialogType.CROP
                    fragment.showAlertDialog(
                        type.iconId,
                        type.title,
                        type.message,
                        type.confirmTitle,
                        null,
                        type.cancelTitle,
                        CropRotateAlertCallback(fragment)
                    )
                } else {
                    fragment.onDoneClick()
                }
            }

            5 -> {
                // The number of pages kept is the batch limit minus the selected page count, for
                // example 20 - 15 = 5.
                val nextLimit = AppSettings.current().batchScanLimit!!
                val limit = nextLimit - fragment.baseEditViewModel.selectedPage

                val pageImages = fragment.baseEditViewModel.pageImages
                    .run { value!! }
                // Keeps the first limit images; take throws IllegalArgumentException if limit is
                // negative.
                val keptPageImages = pageImages.take(limit).toMutableList()
                fragment.baseEditViewModel.pageImages.value = keptPageImages as ArrayList

                val prevUsedLimit = fragment.baseEditViewModel.mode
                // Example: mode 8 and limit 5 give 3 passes, and a count of zero or less runs no
                // passes.
                val removeCount = prevUsedLimit - limit
                repeat(removeCount) {
                    // Every pass removes at position limit; in list-backed storage such as
                    // frameStates the later entries shift down, so the next pass reaches the next
                    // surplus page.
                    fragment.baseEditViewModel.removeLabelAt(limit)
                    fragment.baseEditViewModel.removeUriAt(limit)
                    fragment.baseEditViewModel.removeEditConfigAt(limit)
                    fragment.defaultCropPoints.remove(limit)
                    fragment.userCropPoints.remove(limit)
                    fragment.frameStates.removeAt(limit)
                    fragment.rotateState.remove(limit)
                }
                // Mode and the adapter's page count are both set to limit so the pager shows only
                // the kept pages.
                fragment.baseEditViewModel.mode = limit
                (fragment.viewPager.adapter as CropRotateFragment.CropPagerAdapter)
                    .pageCount = limit

                // An initial index that now points past the kept pages is set to -1.
                if (fragment.initialIndex >= limit) {
                    fragment.initialIndex = -1
                }

                with(fragment.viewPager.adapter as CropRotateFragment.CropPagerAdapter) {
                    notifyDataSetChanged()
                }
                ViewUtils.setVisible(fragment.batchScanDialog, false)
                // When no pages remain, the screen closes through the cancel path.
                if (keptPageImages.isEmpty()) {
                    fragment.onCancelClick()
                }
            }
            else -> fragment.openPaywall(10)
        }
    }
}
