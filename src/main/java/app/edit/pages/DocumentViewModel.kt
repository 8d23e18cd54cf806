/*
 * Keeps per-page edit settings for a scanned document and turns them into rendered bitmaps.
 * updateConfig merges rotation, a crop quadrilateral, brightness, contrast, a filter and overlay
 * bitmaps into editConfigs, keyed by page index. renderEdits reads one page's entry and applies
 * those edits in a fixed order: rotate, perspective crop, filter, colour matrix, overlays. Page
 * images are held in pageImages as (index, uri, bytes) triples. The remove*At methods drop one
 * index and shift each higher index down by one, so the index-keyed collections stay aligned after
 * a page is deleted. exportEdits renders or copies every page on its own thread and reports
 * through LiveData via postValue.
 */
package app.edit.pages

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.cv.CvConstants
import app.edit.crop.CropRotateFragment
import app.edit.model.ExportViewModel
import app.edit.state.EditConfiguration
import app.filter.EditFilterFragment
import app.link.RemoteConfig
import app.prefs.FilterApplier
import app.prefs.Prefs
import app.prefs.ViewUtils
import app.room.Document
import app.room.Page
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import androidx.core.content.FileProvider
import java.io.File
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

open class DocumentViewModel(application: Application) : ExportViewModel(application) {

    /**
     * Maps a page index to its accumulated edits. A page with no entry is rendered without edits,
     * apart from an optional filterType argument. removeEditConfigAt replaces this map with a new
     * object, so code should read the field again rather than keep the old reference.
     */
    @JvmField var editConfigs = HashMap<Int, EditConfiguration>()
    @JvmField var previewBitmap: Bitmap? = null
    /**
     * Shares its storage with scannedPageCount and getSelectedPage, so writing any of them changes
     * what the others return.
     */
    @JvmField var selectedPage: Int = 0
    /**
     * removeEditConfigAt posts true here. doneClicked and editsApplied are this same object, so an
     * observer of any of the three sees every post.
     */
    @JvmField val configChanged = MutableLiveData<Boolean>()

    /**
     * Only non-null arguments are written into an existing entry, so this method can never reset a
     * setting to null. Each call that passes bitmaps appends one overlay, and overlays are never
     * replaced.
     */
    fun updateConfig(
        pageIndex: Int,
        cropPoints: Pair<Map<Int, PointF>, CropRotateFragment.FrameState>? = null,
        brightness: Float? = null,
        contrast: Float? = null,
        filterType: EditFilterFragment.FilterType? = null,
        bitmaps: Bitmap? = null,
        rotate: Float? = null
    ) {
        if (editConfigs.containsKey(pageIndex)) {
            cropPoints?.let { editConfigs[pageIndex]!!.cropPoints = cropPoints }
            rotate?.let { editConfigs[pageIndex]!!.rotate = rotate }
            brightness?.let { editConfigs[pageIndex]!!.brightness = brightness }
            contrast?.let { editConfigs[pageIndex]!!.contrast = contrast }
            bitmaps?.let {
                // add returns a non-null Boolean, so run executes only when the overlay list
                // itself is null; it then starts a list holding this bitmap.
                editConfigs[pageIndex]!!.bitmaps?.add(bitmaps) ?: run {
                    editConfigs[pageIndex]!!.bitmaps = arrayListOf(bitmaps)
                }
            }
            filterType?.let { editConfigs[pageIndex]!!.filter = filterType }
        } else {
            // The constructor takes its arguments in the order cropPoints, brightness, filter,
            // contrast, bitmaps, rotate, which differs from this method's parameter order.
            editConfigs[pageIndex] = EditConfiguration(
                cropPoints, brightness, filterType, contrast, bitmaps?.let { arrayListOf(it) }, rotate
            )
        }
    }

    /**
     * Crop points are fractions of the image size. They are multiplied by viewWidth and then by
     * bitmap width / viewWidth, so the view size cancels out. For example, x 0.25 with view width
     * 1000 on a 2000 px bitmap gives 250, then 500, which is 0.25 × 2000. The result can be
     * originalBitmap itself when no step creates a new bitmap.
     */
    fun renderEdits(
        originalBitmap: Bitmap,
        pageIndex: Int,
        viewWidth: Int,
        viewHeight: Int,
        filterType: EditFilterFragment.FilterType? = null
    ): Bitmap {
        var editedBitmap: Bitmap = originalBitmap
        // Without stored edits, only the filterType argument is applied. If it is null, the
        // caller's own bitmap instance comes back.
        if (!editConfigs.containsKey(pageIndex)) {
            return filterType?.let { FilterApplier.applyFilter(originalBitmap, it) } ?: originalBitmap
        }

        // Rotation runs before the crop, so the crop fractions refer to the rotated image.
        editConfigs[pageIndex]!!.rotate?.let {
            editedBitmap = editedBitmap.rotate(it)
        }

        // Perspective-correct the selected quadrilateral
        editConfigs[pageIndex]!!.cropPoints?.first?.let { cropPoints ->
            val scaledCropPoints = HashMap<Int, PointF>()
            // The !! cannot fail here, because every key comes from cropPoints.keys itself.
            for (key in cropPoints.keys) {
                scaledCropPoints[key] = PointF(cropPoints[key]!!.x * viewWidth, cropPoints[key]!!.y * viewHeight)
            }

            val srcMat = Mat()
            Utils.bitmapToMat(editedBitmap, srcMat)

            // Ratio of bitmap pixels to view units. A 2000 px bitmap shown at 1000 gives 2.0.
            val widthRatio = editedBitmap.width.toFloat() / viewWidth
            val heightRatio = editedBitmap.height.toFloat() / viewHeight

            val transformedPoints = scaledCropPoints.mapValues { (_, point) ->
                PointF(point.x * widthRatio, point.y * heightRatio)
            }

            // Keys 0, 1, 3 and 2 are read as top-left, top-right, bottom-right and bottom-left.
            // getValue throws if any of these four keys is missing.
            val scaledTopLeft = transformedPoints.getValue(0)
            val scaledTopRight = transformedPoints.getValue(1)
            val scaledBottomRight = transformedPoints.getValue(3)
            val scaledBottomLeft = transformedPoints.getValue(2)

            // Output width is the longer of the top and bottom edges. For example, TL (0,0) to TR
            // (300,40) is √91600 ≈ 302.65, and BL (0,400) to BR (280,400) is 280, so width is
            // 302.65.
            val width = max(
                sqrt(
                    (scaledBottomRight.x - scaledBottomLeft.x).toDouble().pow(2.0)
                            + (scaledBottomRight.y - scaledBottomLeft.y).toDouble().pow(2.0)
                ),
                sqrt(
                    (scaledTopRight.x - scaledTopLeft.x).toDouble().pow(2.0)
                            + (scaledTopRight.y - scaledTopLeft.y).toDouble().pow(2.0)
                )
            )

            // Output height is the longer of the right and left edges, measured the same way, so a
            // slanted quadrilateral is never shrunk.
            val height = max(
                sqrt(
                    (scaledTopRight.x - scaledBottomRight.x).toDouble().pow(2.0)
                            + (scaledTopRight.y - scaledBottomRight.y).toDouble().pow(2.0)
                ),
                sqrt(
                    (scaledTopLeft.x - scaledBottomLeft.x).toDouble().pow(2.0)
                            + (scaledTopLeft.y - scaledBottomLeft.y).toDouble().pow(2.0)
                )
            )

            // toInt truncates, so 302.65 becomes 302 columns. The destination corners below still
            // use the unrounded values.
            val dstMat =
                Mat(height.toInt(), width.toInt(), CvConstants.IMAGE_TYPE)

            // Four two-channel points each. The corner order TL, TR, BR, BL must match the
            // destination corners.
            val srcPoints = Mat(4, 1, CvConstants.POINT_TYPE)
            val dstPoints = Mat(4, 1, CvConstants.POINT_TYPE)

            srcPoints.put(
                0, 0,
                scaledTopLeft.x.toDouble(), scaledTopLeft.y.toDouble(),
                scaledTopRight.x.toDouble(), scaledTopRight.y.toDouble(),
                scaledBottomRight.x.toDouble(), scaledBottomRight.y.toDouble(),
                scaledBottomLeft.x.toDouble(), scaledBottomLeft.y.toDouble()
            )

            // The target is an upright rectangle with the top-left corner at the origin. This
            // makes the transform a deskew onto width × height.
            dstPoints.put(
                0, 0,
                0.0, 0.0,
                width, 0.0,
                width, height,
                0.0, height
            )

            // Computes the 3×3 homography that maps the four source corners onto the rectangle's
            // corners.
            val transformMatrix = Imgproc.getPerspectiveTransform(srcPoints, dstPoints)

            Imgproc.warpPerspective(srcMat, dstMat, transformMatrix, dstMat.size())

            // Mats hold native memory that the garbage collector does not free, so each one is
            // released as soon as it is no longer needed.
            transformMatrix.release()
            srcPoints.release()
            dstPoints.release()
            srcMat.release()

            val croppedBitmap = Bitmap.createBitmap(dstMat.cols(), dstMat.rows(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(dstMat, croppedBitmap)
            dstMat.release()

            // Fits the cropped image into the pre-crop bitmap's bounds while keeping the cropped
            // aspect ratio. For example, with edited at 1000×2000 (0.5) and cropped at 302×400
            // (0.755 > 0.5), width1 is 1000 and height1 is 1000 / 302 × 400 ≈ 1324.5, which rounds
            // to 1325.
            val widthBitmapRatio = croppedBitmap.width.toFloat() / croppedBitmap.height
            val heightBitmapRatio = editedBitmap.width.toFloat() / editedBitmap.height
            var width1: Float
            var height1: Float
            if (widthBitmapRatio > heightBitmapRatio) {
                height1 =
                    editedBitmap.width.toFloat() / croppedBitmap.width * croppedBitmap.height
                width1 = editedBitmap.width.toFloat()
            } else {
                width1 =
                    croppedBitmap.width * (editedBitmap.height.toFloat() / croppedBitmap.height)
                height1 = editedBitmap.height.toFloat()
            }

            val bitmap = Bitmap.createBitmap(
                width1.roundToInt(),
                height1.roundToInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Both scales come out equal up to rounding because the aspect was kept. In the
            // example they are 1000 / 302 ≈ 3.31 and 1325 / 400 ≈ 3.31.
            val scaleX = bitmap.width.toFloat() / croppedBitmap.width.toFloat()
            val scaleY = bitmap.height.toFloat() / croppedBitmap.height.toFloat()
            val pivotX = bitmap.width.toFloat() / 2f
            val pivotY = bitmap.height.toFloat() / 2f

            val matrix = Matrix()
            matrix.setScale(scaleX, scaleY, pivotX, pivotY)

            canvas.setMatrix(matrix)

            // The crop is drawn centred on the pivot, and the matrix scales about that same point,
            // so the scaled image fills the new canvas.
            canvas.drawBitmap(
                croppedBitmap,
                pivotX - croppedBitmap.width / 2,
                pivotY - croppedBitmap.height / 2,
                Paint(Paint.FILTER_BITMAP_FLAG)
            )
            editedBitmap = bitmap
        }


        // An explicit filterType argument overrides the stored filter. The stored filter is used
        // only when the argument is null.
        if (filterType != null) {
            editedBitmap = FilterApplier.applyFilter(editedBitmap, filterType)
        } else if (editConfigs[pageIndex]!!.filter != null) {
            editedBitmap =
                FilterApplier.applyFilter(editedBitmap, editConfigs[pageIndex]!!.filter!!)
        }

        // Either setting alone triggers this step. The missing one becomes 0, which leaves its
        // part of the matrix neutral.
        if (editConfigs[pageIndex]!!.brightness != null || editConfigs[pageIndex]!!.contrast != null) {

            val width = editedBitmap.width
            val dstBmp = Bitmap.createBitmap(width, editedBitmap.height, Bitmap.Config.ARGB_8888)

            val paint = Paint()
            val brightness = editConfigs[pageIndex]!!.brightness ?: 0F
            val contrast = editConfigs[pageIndex]!!.contrast ?: 0F

            // Brightness shifts all channels, contrast scales them around mid-grey
            val brightnessOffset = brightness * 255 / 400F
            // Contrast 0 gives scale 1 and no offset. Contrast 100 gives scale 1.5 and
            // contrastOffset (−0.75 + 0.5) × 255 = −63.75, which keeps mid-grey fixed because
            // 127.5 × 1.5 − 63.75 = 127.5.
            val scale = (contrast / 2F + 100F) / 100F
            val contrastOffset = (-.5F * scale + .5F) * 255F
            val offset = brightnessOffset + contrastOffset
            // A row-major 4×5 matrix: R, G and B are scaled and shifted the same way, and alpha
            // passes through unchanged. Android clamps the results to 0–255.
            val cMat = ColorMatrix(
                floatArrayOf(
                    scale, 0F, 0F, 0F, offset,
                    0F, scale, 0F, 0F, offset,
                    0F, 0F, scale, 0F, offset,
                    0F, 0F, 0F, 1F, 0F
                )
            )
            paint.colorFilter = ColorMatrixColorFilter(cMat)
            val canvas = Canvas(dstBmp)
            canvas.drawBitmap(editedBitmap, 0F, 0F, paint)
            editedBitmap = dstBmp
        }

        // Overlays are drawn after the crop and the colour steps, so they cover the final page and
        // are not themselves filtered.
        editConfigs[pageIndex]!!.bitmaps?.let { overlays ->
            if (editedBitmap === originalBitmap) {
                // If no earlier step made a new bitmap, the overlays are drawn on a mutable copy
                // so the caller's bitmap stays unchanged.
                editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
            overlays.forEach { bitmap ->
                val canvas = Canvas(editedBitmap)
                bitmap?.apply {
                    // Each overlay is turned by the page's stored rotation, so it lines up with
                    // the rotated page.
                    val viewRotation = editConfigs.get(pageIndex)?.rotate ?: 0f
                    val logoBitmapRotate = this.rotate(viewRotation)
                    val bitmap: Bitmap = logoBitmapRotate
                    val width = editedBitmap.width
                    val height = editedBitmap.height
                    // An intermediate layer the size of the page, into which the overlay is
                    // stretched before compositing.
                    val bitmap1: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas1 = Canvas(bitmap1)
                    // X and Y are scaled separately, so the overlay is stretched to the page and
                    // its aspect is not kept. For example, a 500×500 overlay on a 1000×1325 page
                    // gets scales 2.0 and 2.65.
                    val scaleX = bitmap1.width.toFloat() / bitmap.width.toFloat()
                    val scaleY = bitmap1.height.toFloat() / bitmap.height.toFloat()
                    val pivotX = bitmap1.width.toFloat() / 2f
                    val pivotY = bitmap1.height.toFloat() / 2f

                    val matrix = Matrix()
                    matrix.setScale(scaleX, scaleY, pivotX, pivotY)

                    canvas1.setMatrix(matrix)

                    canvas1.drawBitmap(
                        bitmap,
                        pivotX - bitmap.width / 2,
                        pivotY - bitmap.height / 2,
                        Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                    // With a null paint, the layer is composited using its own alpha, so
                    // transparent parts leave the page visible.
                    canvas.drawBitmap(bitmap1, 0f, 0f, null)
                }
            }
        }

        return editedBitmap
    }

    @JvmField val documents = MutableLiveData<ArrayList<Page>>()
    /**
     * Triples of page index, content Uri and encoded bytes; either of the last two may be null.
     * replacePageImage keeps at most one triple per index, but the list stays in insertion order.
     */
    @JvmField val pageImages = MutableLiveData<ArrayList<Triple<Int, Uri?, ByteArray?>>>()
    @JvmField val imageUris = MutableLiveData<ArrayList<Uri>>()
    /**
     * Export progress as a whole percentage from 0 to 100.
     */
    @JvmField val pageCounter = MutableLiveData<Int>()
    @JvmField val newDocumentEvent = MutableLiveData<Pair<Document, Int>>()
    /**
     * The same object as saveResult.
     */
    @JvmField val saveStatus = MutableLiveData<Pair<Boolean, Long?>>()
    @JvmField var pageOrder = HashMap<Int, Int>()
    /**
     * Shares its storage with pageCount.
     */
    @JvmField var mode: Int = 0
    /**
     * Index–Uri pairs that removeUriAt keeps aligned with page deletions.
     */
    @JvmField var pageUris: ArrayList<Pair<Int, Uri>>? = null
    @JvmField var pageLabels: ArrayList<Pair<Int, String>>? = null

    init {
        // Starts with an empty list so replacePageImage and exportEdits have a list to work on. If
        // the value were null, replacePageImage would post null.
        pageImages.value = arrayListOf()
    }

    /**
     * Reads the stored counter (1 on first use) and writes counter + 1 before posting, so each
     * call gets the next number. The name is the remote label followed by that number. The !!
     * throws if Prefs.preferences is null. The Document is only posted, not stored here.
     */
    fun createDocument(collectionId: Long?) {
        val createdAt = System.currentTimeMillis()
        val incrementalDoc = Prefs.preferences?.getInt("document_incremental", 1)!!
        Prefs.setInt("document_incremental", incrementalDoc + 1)
        val labelDoc = "${RemoteConfig.remoteString("scan_documents_new_document")} $incrementalDoc"
        val d = Document(
            createdDate = createdAt, modifiedDate = createdAt, name = labelDoc
        ).apply {
            // collectionId is set only when one is given; otherwise the Document keeps its own
            // default.
            collectionId?.let {
                this.collectionId = it
            }
        }
        newDocumentEvent.postValue(Pair(d, incrementalDoc))
    }

    /**
     * Returns immediately. PageSaveTask runs on a new thread with this view model, an empty Uri
     * list, the creation time and the id.
     */
    fun exportPages(id: Long) {
        val createdAt = System.currentTimeMillis()
        val facePaths = arrayListOf<Uri>()
        val t = Thread(PageSaveTask(this, facePaths, createdAt, id))
        t.start()
    }

    /**
     * Drops the label at pidx and moves every higher index down by one. For example, labels at 0,
     * 2 and 3 with pidx 2 leave 0, and 3 becomes 2. A null or empty list is left as it is.
     */
    fun removeLabelAt(pidx: Int) {
        if (pageLabels.isNullOrEmpty()) return
        val plm = arrayListOf<Pair<Int, String>>()
        pageLabels?.forEach { pl ->
            if (pl.first < pidx) plm.add(pl)
            else if (pl.first > pidx) plm.add(Pair(pl.first.minus(1), pl.second))
        }
        pageLabels = plm
    }

    /**
     * Same rule as removeLabelAt, applied to pageUris. A new list replaces the old one.
     */
    fun removeUriAt(pidx: Int) {
        if (pageUris.isNullOrEmpty()) return
        pageUris = arrayListOf<Pair<Int, Uri>>().also { docs ->
            pageUris!!.forEach { pl ->
                if (pl.first < pidx) docs.add(pl)
                else if (pl.first > pidx) docs.add(Pair(pl.first.minus(1), pl.second))
            }
        }
    }

    /**
     * Same shift for edit settings. For example, keys 0, 1 and 4 with pidx 1 become 0 and 3. A key
     * equal to pidx is dropped, and configChanged is posted so screens redraw.
     */
    fun removeEditConfigAt(pidx: Int) {
        val map = HashMap<Int, EditConfiguration>()
        for (k in editConfigs.keys) {
            when {
                k < pidx -> map[k] = editConfigs[k] as EditConfiguration
                k > pidx -> map[k.minus(1)] = editConfigs[k] as EditConfiguration
            }
        }
        // The old map is emptied before the field is replaced, so any holder of the old map now
        // sees it empty.
        editConfigs.clear()
        editConfigs = map
        configChanged.postValue(true)
    }

    /**
     * Removes every triple for pageIndex and appends the new one, which keeps one entry per index.
     * The list is changed in place and the same instance is posted asynchronously, so observers
     * are notified later with the already changed list.
     */
    fun replacePageImage(pageIndex: Int, uri: Uri? = null, bitmap: ByteArray? = null) {
        val arrayList = pageImages.value
        val find = arrayList?.filter { triple ->
            triple.first == pageIndex
        }

        if (arrayList != null) {
            arrayList.removeAll(find.orEmpty())
        }
        arrayList?.add(Triple(pageIndex, uri, bitmap))
        pageImages.postValue(arrayList)
    }


    /** The done flags of the brightness and filter screens: the same LiveData as configChanged. */
    @JvmField val doneClicked: MutableLiveData<Boolean> = configChanged
    @JvmField val editsApplied: MutableLiveData<Boolean> = configChanged

    /** pageImages and saveStatus under the names other screens read. */
    @JvmField val pageList = pageImages
    @JvmField val saveResult = saveStatus

    /** pageImages and selectedPage through the getters the Java camera and album callers use. */
    fun getPageImages(): MutableLiveData<ArrayList<Triple<Int, Uri?, ByteArray?>>> = pageImages
    fun getSelectedPage(): Int = selectedPage

    /** editConfigs under the name the crop screen reads. */
    val editConfiguration: HashMap<Int, EditConfiguration> get() = editConfigs

    /** Pages of this session ([mode]) and pages already in the document ([selectedPage]). */
    var pageCount: Int
        get() = mode
        set(value) { mode = value }
    var scannedPageCount: Int
        get() = selectedPage
        set(value) { selectedPage = value }

    /** [renderEdits] under the name the page loaders use. */
    fun applyEdits(originalBitmap: Bitmap, pageIndex: Int, viewWidth: Int, viewHeight: Int): Bitmap =
        renderEdits(originalBitmap, pageIndex, viewWidth, viewHeight)

    /** [replacePageImage] under the name the camera uses. */
    fun setPage(pageIndex: Int, uri: Uri?, bitmap: ByteArray?) = replacePageImage(pageIndex, uri, bitmap)

    /**
     * Writes the pages of an edit started from the document detail and posts their new edited
     * files to [imageUris], in page order. Pages edited in this session are rendered from their
     * current image at 1800 px; the others keep their current image, copied to a new file, so
     * every posted file is new and the detail screen may delete the old ones. Runs on its own
     * thread; [pageCounter] reports the progress.
     */
    fun exportEdits() {
        Thread {
            // Relies on pageImages being non-null, which init sets up.
            val pages = pageImages.value!!
            val uris = ArrayList<Uri>()
            for (pageIndex in 0 until pages.size) {
                // With 4 pages, the posted values are 0, 25, 50 and 75, then 100 after the loop.
                pageCounter.postValue(pageIndex * 100 / pages.size)
                // first throws if an index from 0 to size − 1 is missing, so the page indexes must
                // run contiguously from 0.
                val page = pages.first { it.first == pageIndex }
                // The pages shown are the document's edited images; a page left alone is copied.
                val earlierEdit = page.second
                // A page is rendered when it has edits, or when it has only bytes and no Uri to
                // copy.
                if (editConfigs.containsKey(pageIndex) || earlierEdit == null) {
                    val bitmap = app.prefs.BitmapDecoder.loadBitmap(
                        app.prefs.BitmapDecoder.INSTANCE, context, page.second, 0, 0,
                        com.bumptech.glide.request.RequestOptions().override(1800, 1800), page.third, false, 76
                    )
                    // The loaded bitmap's own size is passed as the view size, so crop fractions
                    // map straight onto its pixels.
                    uris.add(saveJpegTemp(renderEdits(bitmap, pageIndex, bitmap.width, bitmap.height)))
                } else {
                    uris.add(copyToImages(earlierEdit))
                }
            }
            // 100 is posted before the Uris, so progress completes just before the result arrives.
            pageCounter.postValue(100)
            imageUris.postValue(uris)
        }.start()
    }

    /** Copies a stored image into a new file under files/images and returns its content Uri. */
    private fun copyToImages(source: Uri): Uri {
        // The folder is created if missing. createTempFile adds a unique part to the timestamp
        // prefix, so two copies made in the same millisecond still get different files.
        val folder = File(context.filesDir, "images")
        folder.mkdirs()
        val target = File.createTempFile("${System.currentTimeMillis()}_", "_temp.jpeg", folder)
        // The !! throws if the resolver returns no stream. use closes both streams even when the
        // copy fails.
        context.contentResolver.openInputStream(source)!!.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        }
        // Returns a content Uri through FileProvider. The authority string must match the provider
        // that the app declares.
        return FileProvider.getUriForFile(context, "com.torrator.scannerplus.provider", target)
    }

    companion object {
        /**
         * Runs once when the class is first loaded, before any render can call into OpenCV. The
         * return value of initDebug is not checked.
         */
        init {
            // The perspective crop and the filters run on OpenCV's natives.
            OpenCVLoader.initDebug()
        }

        /**
         * [renderEdits] in the default-argument form the Java callers use (the view model, the
         * arguments, a mask of the defaulted ones, a marker): bit 16 leaves filterType out.
         */
        @JvmStatic
        fun `applyEdits$default`(
            viewModel: DocumentViewModel, originalBitmap: Bitmap, pageIndex: Int, viewWidth: Int,
            viewHeight: Int, filterType: EditFilterFragment.FilterType?, mask: Int, marker: Any?
        ): Bitmap = viewModel.renderEdits(
            originalBitmap, pageIndex, viewWidth, viewHeight, if (mask and 16 != 0) null else filterType
        )

        /**
         * Forwards its arguments unchanged, so the mask rules of the default form apply here too.
         */
        @JvmStatic
        fun applyEdits(
            viewModel: DocumentViewModel, originalBitmap: Bitmap, pageIndex: Int, viewWidth: Int,
            viewHeight: Int, filterType: EditFilterFragment.FilterType?, mask: Int, marker: Any?
        ): Bitmap = `applyEdits$default`(viewModel, originalBitmap, pageIndex, viewWidth, viewHeight, filterType, mask, marker)

        /**
         * Identical to applyEdits: a filterType is applied only when mask bit 16 is clear.
         */
        @JvmStatic
        fun applyFilters(
            viewModel: DocumentViewModel, originalBitmap: Bitmap, pageIndex: Int, viewWidth: Int,
            viewHeight: Int, filterType: EditFilterFragment.FilterType?, mask: Int, marker: Any?
        ): Bitmap = `applyEdits$default`(viewModel, originalBitmap, pageIndex, viewWidth, viewHeight, filterType, mask, marker)

        /**
         * [updateConfig] in the default-argument form the Java callers use; a defaulted argument
         * is null there, so the mask changes nothing.
         */
        @JvmStatic
        fun updateConfig(
            viewModel: DocumentViewModel, pageIndex: Int,
            cropPoints: Pair<Map<Int, PointF>, CropRotateFragment.FrameState>?, brightness: Float?,
            contrast: Float?, filterType: EditFilterFragment.FilterType?, bitmaps: Bitmap?, rotate: Float?,
            mask: Int, marker: Any?
        ) = viewModel.updateConfig(pageIndex, cropPoints, brightness, contrast, filterType, bitmaps, rotate)

        /**
         * The same forwarding as the static updateConfig; mask and marker are never read.
         */
        @JvmStatic
        fun updatePage(
            viewModel: DocumentViewModel, pageIndex: Int,
            cropPoints: Pair<Map<Int, PointF>, CropRotateFragment.FrameState>?, brightness: Float?,
            contrast: Float?, filterType: EditFilterFragment.FilterType?, bitmaps: Bitmap?, rotate: Float?,
            mask: Int, marker: Any?
        ) = viewModel.updateConfig(pageIndex, cropPoints, brightness, contrast, filterType, bitmaps, rotate)

        /**
         * The same as updatePage, under the default-form name.
         */
        @JvmStatic
        fun `updatePage$default`(
            viewModel: DocumentViewModel, pageIndex: Int,
            cropPoints: Pair<Map<Int, PointF>, CropRotateFragment.FrameState>?, brightness: Float?,
            contrast: Float?, filterType: EditFilterFragment.FilterType?, bitmaps: Bitmap?, rotate: Float?,
            mask: Int, marker: Any?
        ) = viewModel.updateConfig(pageIndex, cropPoints, brightness, contrast, filterType, bitmaps, rotate)

        /** [replacePageImage] in the default-argument form: bit 2 leaves uri out, bit 4 the bytes. */
        @JvmStatic
        fun `setPageImage$default`(
            viewModel: DocumentViewModel, pageIndex: Int, uri: Uri?, bitmap: ByteArray?, mask: Int, marker: Any?
        ) = viewModel.replacePageImage(
            pageIndex, if (mask and 2 != 0) null else uri, if (mask and 4 != 0) null else bitmap
        )

        /**
         * Forwards to the default form, so mask bits 2 and 4 still clear the Uri and the bytes.
         */
        @JvmStatic
        fun setPageImage(
            viewModel: DocumentViewModel, pageIndex: Int, uri: Uri?, bitmap: ByteArray?, mask: Int, marker: Any?
        ) = `setPageImage$default`(viewModel, pageIndex, uri, bitmap, mask, marker)
    }
}

/** Rotates a bitmap by the given degrees (a new bitmap). */
private fun Bitmap.rotate(degrees: Float): Bitmap = ViewUtils.rotateBitmap(this, degrees)
