/*
 * Turns scans into exportable output. It renders every page of a list of PDFs into JPEG bytes
 * posted to resultData, writes one image or a multi-page PDF under the app's files directory and
 * returns a FileProvider URI, saves temporary JPEG or PNG copies, and deletes content URIs. When
 * Prefs.isPro() is false, saveImage and createPdf stamp a text watermark through drawWatermark
 * before writing. Progress goes to progress with postValue, so the long methods can run on a
 * worker thread. createPdf reads and advances pageOffset, so one count can span several calls.
 */
package app.edit.model;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torrator.scannerplus.R;

import app.link.RemoteConfig;

import app.prefs.BitmapDecoder;
import app.prefs.Prefs;

import androidx.core.content.ContextCompat;

import kotlin.collections.CollectionsKt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

import menus.ScanDefaults;

import kotlin.math.MathKt;

import kotlin.jvm.internal.Intrinsics;

public class ExportViewModel extends AndroidViewModel {
    /**
     * Application context, so the view model holds no activity; it serves resources, the content
     * resolver, the files directory and FileProvider.
     */
    public final Context context;
    public final MutableLiveData<String> messageData;
    /**
     * Whole percent from renderPdfPages and createPdf. Values posted before the main thread runs
     * are coalesced, so observers may see only the latest one.
     */
    public final MutableLiveData<Integer> progress;
    /**
     * Null unless a caller sets it. While it is non-null, createPdf uses it for progress instead
     * of the loop index and adds one per page, so 4 before a three-page call becomes 7.
     */
    public Integer pageOffset;

    /**
     * Set once per renderPdfPages call: the JPEG bytes of every page rendered so far, with true
     * when all documents were read and false when one failed to open.
     */
    public final MutableLiveData<Pair<ArrayList<byte[]>, Boolean>> resultData;

    public final MutableLiveData<Boolean> busyState;

    public ExportViewModel(Application application) {
        super(application);

        Intrinsics.checkNotNullParameter(application, "application");
        Context localContext = getApplication().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(localContext, "getApplication<Application>().applicationContext");
        this.context = localContext;
        this.messageData = new MutableLiveData<>();
        this.progress = new MutableLiveData<>();
        this.resultData = new MutableLiveData<>();
        this.busyState = new MutableLiveData<>();
    }

    /**
     * Draws the watermark onto canvas in bitmap coordinates. Text size is 5% of the width and the
     * baseline sits 5% across and 95% down, so a 1000x2000 bitmap gets size 50 at (50, 1900). The
     * canvas must map those coordinates onto the image, which is why createPdf translates first.
     */
    public final void drawWatermark(Bitmap bitmap, Canvas canvas) {
        Paint watermarkPaintLegacy = new Paint();
        watermarkPaintLegacy.setTextSize((float) (bitmap.getWidth() * 0.05));
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        watermarkPaintLegacy.setColor(-1);
        RemoteConfig localRemoteConfig = RemoteConfig.INSTANCE;

        CharSequence localLabel = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager());

        String param = localLabel.toString();


        String watermarkTextLegacy = RemoteConfig.getText("share_watermark", param);
        float watermarkX = (bitmap.getWidth() * 0.05F);
        float watermarkY = (bitmap.getHeight() * 0.95F);

        Paint localPaint = new Paint();
        localPaint.setColor(ContextCompat.getColor(this.context, R.color.nice_blue));
        // FontMetrics.top is negative, so the box top lies above the baseline and its bottom below
        // it, framing the text's full height.
        Paint.FontMetrics localFontMetrics = new Paint.FontMetrics();
        watermarkPaintLegacy.getFontMetrics(localFontMetrics);

        float paddingLegacy = 5;

        // The box is the measured text plus 5 px on every side; at x 50 it runs from 45 to 55 plus
        // the text width.
        float left = (watermarkX - paddingLegacy);
        float top = (localFontMetrics.top + watermarkY - paddingLegacy);

        float right = (watermarkX + watermarkPaintLegacy.measureText(watermarkTextLegacy) + paddingLegacy);

        canvas.drawRect(left, top, right, (localFontMetrics.bottom + watermarkY + paddingLegacy), localPaint);
        canvas.drawText(watermarkTextLegacy, watermarkX, watermarkY, watermarkPaintLegacy);
    }

    /**
     * Renders each document in uris, in order, page by page into page-sized ARGB bitmaps,
     * compresses each to JPEG at quality 100, and gathers the bytes of all documents in one list.
     * One result is posted to resultData at the end, or early if a document cannot be opened. Only
     * opening is inside the try, so a failure while rendering propagates and posts no result.
     */
    public final void renderPdfPages(ArrayList<Uri> uris) {
        ArrayList<byte[]> pages = new ArrayList<>();

        int i = uris.size();

        for (int j = 0; j < i; j++) {
            PdfRenderer renderer;

            try {
                Context appContext = this.context;
                Uri uri = uris.get(j);
                ContentResolver resolver = appContext.getContentResolver();
                // openFileDescriptor can return null; checkNotNull then throws, which sends that
                // case down the same failure path as an unreadable URI.
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r");
                Intrinsics.checkNotNull(descriptor);
                renderer = new PdfRenderer(descriptor);
            } catch (Exception e) {
                // Pages from earlier documents are still delivered, flagged false, and later
                // documents are not read.
                this.resultData.postValue(new Pair<>(pages, false));
                return;
            }

            // Progress range covered by this document.
            int startPercent = j * 100 / uris.size();
            int endPercent = (j + 1) * 100 / uris.size();
            int pageCount = renderer.getPageCount();

            for (int k = 0; k < pageCount; k++) {
                // Progress is posted before each page, so a document never reaches its endPercent:
                // 33 to 66 over 4 pages posts 33, 41, 49 and 57. A zero-page document posts
                // nothing and skips the division.
                progress.postValue(k * (endPercent - startPercent) / pageCount + startPercent);
                PdfRenderer.Page page = renderer.openPage(k);
                Intrinsics.checkNotNullExpressionValue(page, "renderer.openPage(i)");
                int width = page.getWidth();
                Bitmap pageHeightLegacy = Bitmap.createBitmap(width, page.getHeight(), Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(pageHeightLegacy, "createBitmap(page.width,\u2026 Bitmap.Config.ARGB_8888)");
                Canvas canvas = new Canvas(pageHeightLegacy);
                // The bitmap is filled white first because render draws over it and JPEG keeps no
                // alpha, so uncovered transparent pixels would not survive compression.
                canvas.drawColor(-1);
                canvas.drawBitmap(pageHeightLegacy, 0, 0, null);
                // Mode 1 is RENDER_MODE_FOR_DISPLAY; a null clip and transform fit the whole page
                // to the bitmap, which here has the page's own size.
                page.render(pageHeightLegacy, null, null, 1);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                pageHeightLegacy.compress(format, 100, stream);
                byte[] localByteArray = stream.toByteArray();
                pages.add(localByteArray);
                // PdfRenderer allows one open page at a time, so this close must come before the
                // next openPage.
                page.close();
            }

            renderer.close();
        }

        Boolean finished = true;
        Pair<ArrayList<byte[]>, Boolean> result = new Pair<>(pages, finished);
        this.resultData.postValue(result);
    }

    /**
     * Decodes uri, watermarks it for non-pro users, and writes images/<jpgName>.jpeg at
     * ScanDefaults.jpegQuality, overwriting any file of that name; it then returns the file's
     * FileProvider URI. Any throwable, checked IOExceptions included, is rethrown unchanged
     * through sneakyThrow.
     */
    public final Uri saveImage(String jpgName, Uri uri) {
        try {
            Intrinsics.checkNotNullParameter(jpgName, "jpgName");
            Intrinsics.checkNotNullParameter(uri, "uri");
            File localFile = new File(this.context.getFilesDir(), "images");

            if (!localFile.exists()) {
                localFile.mkdirs();
            }

            File imagePath = new File(localFile, jpgName + ".jpeg");
            FileOutputStream stream = new FileOutputStream(imagePath);
            Bitmap source = BitmapDecoder.decode(BitmapDecoder.INSTANCE, this.context, uri, 0, 0, null, null, false, 60);
            // Canvas requires a mutable bitmap, so the decoded bitmap must be mutable. The canvas
            // is built even for pro users, and the watermark is drawn into source itself.
            Canvas bitmapCanvas = new Canvas(source);
            Prefs prefs = Prefs.INSTANCE;

            if (!Prefs.isPro()) {
                drawWatermark(source, bitmapCanvas);
            }

            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            ScanDefaults defaults = ScanDefaults.instance;

            source.compress(format, ScanDefaults.jpegQuality, stream);
            stream.close();
            // getUriForFile throws IllegalArgumentException unless the file lies under a path
            // declared for this authority, so the images and pdfs directories must stay covered by
            // it.
            Uri localUri = FileProvider.getUriForFile(this.context, "com.torrator.scannerplus.provider", imagePath);
            Intrinsics.checkNotNullExpressionValue(localUri, "getUriForFile(context, B… + \".provider\", filePath)");
            return localUri;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes pdfs/<pdfName>.pdf with one page per URI, numbered from 1, each image centered at its
     * own pixel size, and returns the file's FileProvider URI. A bitmap larger than the page gets
     * negative offsets and is cropped. A non-null totalCount is the progress denominator, so 0
     * there with any URI throws ArithmeticException, rethrown like every failure.
     */
    public final Uri createPdf(String pdfName, ArrayList<Uri> uris, Integer totalCount) {
        try {
            Intrinsics.checkNotNullParameter(pdfName, "pdfName");
            Intrinsics.checkNotNullParameter(uris, "uris");

            File localFile = new File(this.context.getFilesDir(), "pdfs");
            if (!localFile.exists()) {
                localFile.mkdirs();
            }

            File localFile2 = new File(localFile, pdfName + ".pdf");
            FileOutputStream fileOutputStream = new FileOutputStream(localFile2);

            PdfDocument pdfDocument = new PdfDocument();

            Iterator<Uri> iterator = uris.iterator();

            int localCounter1 = 1;

            for (int i = 0; iterator.hasNext(); i++) {
                Object localObject = iterator.next();
                // Guards the index against wrapping past Integer.MAX_VALUE; throwIndexOverflow
                // throws, so the throw null after it is never reached.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                Uri localUri = (Uri) localObject;

                // A running page offset takes precedence over the loop index.
                int progressIndex = i;
                Integer currentOffset = this.pageOffset;
                if (currentOffset != null) {
                    progressIndex = currentOffset;
                }

                // With pageOffset 4 and totalCount 10 this posts 40, then 50. With both null, 3
                // URIs post 0, 33 and 66, and 100 is never posted here.
                progress.postValue(
                        progressIndex * 100 / (
                                (totalCount != null) ? totalCount : uris.size()
                        )
                );

                Bitmap mBitmap = BitmapDecoder.decode(BitmapDecoder.INSTANCE, this.context, localUri, 0, 0, null, null, false, 60);

                int pdfWidth = 1800;
                // 1800 x 1.4143145 = 2545.77, which rounds to a 2546 page height; centering uses
                // the unrounded value.
                double pdfHeight = pdfWidth * 1.4143145;
                PdfDocument.Page localPage = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(pdfWidth, MathKt.roundToInt(pdfHeight), localCounter1++).create());

                Canvas localCanvas = localPage.getCanvas();
                Paint paint = new Paint();
                float left = (pdfWidth - mBitmap.getWidth()) / 2f;
                // A 1200x1600 bitmap lands at left 300, top about 472.9.
                float top = (float) ((pdfHeight - mBitmap.getHeight()) / 2);
                localCanvas.drawBitmap(mBitmap, left, top, paint);
                Prefs prefs = Prefs.INSTANCE;
                if (!Prefs.isPro()) {
                    // The watermark is placed on the image as saveImage places it.
                    localCanvas.translate(left, top);
                    drawWatermark(mBitmap, localCanvas);
                }

                pdfDocument.finishPage(localPage);
                Integer localInteger = this.pageOffset;

                // A null offset stays null, which keeps loop-index progress for callers that never
                // set it.
                this.pageOffset = localInteger != null ? Integer.valueOf(localInteger + 1) : null;
            }

            pdfDocument.writeTo(fileOutputStream);
            fileOutputStream.close();
            pdfDocument.close();
            Uri localUri2 = FileProvider.getUriForFile(this.context, "com.torrator.scannerplus.provider", localFile2);
            Intrinsics.checkNotNullExpressionValue(localUri2, "getUriForFile(context, B… + \".provider\", filePath)");
            return localUri2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Deletes each URI through the content resolver in list order; null or empty input does
     * nothing, and deleted row counts are ignored.
     */
    public final void deleteUris(ArrayList<Uri> uris) {
        if (uris != null)
            for (Uri localUri : uris) {
                this.context.getContentResolver().delete(localUri, null, null);
            }
    }

    /**
     * The file name starts with the current millisecond and gets a unique part, so two saves in
     * the same millisecond write two files. The quality value matters only for JPEG, because PNG compression ignores it.
     */
    public final Uri saveBitmapTemp(Bitmap bitmap, Bitmap.CompressFormat format) {
        try {
            File localFile = new File(this.context.getFilesDir(), "images");
            if (!localFile.exists()) {
                localFile.mkdirs();
            }

            // Every format other than JPEG, WEBP included, gets the _temp.png suffix.
            String suffix = Bitmap.CompressFormat.JPEG == format ? "_temp.jpeg" : "_temp.png";

            File imagePath = File.createTempFile(System.currentTimeMillis() + "_", suffix, localFile);
            FileOutputStream stream = new FileOutputStream(imagePath);
            ScanDefaults localScanDefaults = ScanDefaults.instance;

            bitmap.compress(format, ScanDefaults.jpegQuality, stream);
            stream.close();

            Uri localUri = FileProvider.getUriForFile(this.context, "com.torrator.scannerplus.provider", imagePath);
            Intrinsics.checkNotNullExpressionValue(localUri, "getUriForFile(context, B… + \".provider\", filePath)");
            return localUri;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final Uri saveJpegTemp(Bitmap bitmap) {
        return saveBitmapTemp(bitmap, Bitmap.CompressFormat.JPEG);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast rethrows the original object unchanged. The method never returns, and
        // its RuntimeException type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
