/*
 * Handles the buttons of the OCR edit screen. Each listener holds an integer action that picks
 * what a click does: dismiss, finish editing, ask whether to recognize again, copy the text,
 * export it as PDF, or export it as a Word file. Every text-based action reads the current text
 * from the view pager's adapter (`text2`). Copy and both exports go ahead only when
 * `Prefs.isPro()` is true; otherwise they call `enableCopyAction`. The exports write under the
 * view model context's `filesDir`, turn the file into a content URI through `FileProvider`, post
 * it through the view model and add it to `pendingUris`.
 */
package app.ocr

import analytics.AnalyticsEvent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.link.RemoteConfig
import app.prefs.Prefs
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment
import com.torrator.scannerplus.pages.fragment.ocr.RecognizeAgainCallback
import java.io.File
import java.io.FileOutputStream
import menus.AlertDialogType
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun

/**
 * One instance serves one button; action 0 to 4 picks a branch, and any other value falls through
 * to the Word export.
 */
class OcrEditClickListener(val fragment: OcrEditFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.onDismissClicked()
            }
            1 -> {
                // The cast assumes the pager's adapter is an `OcrEditPageAdapter`; any other
                // adapter throws `ClassCastException` here, and the same holds for the casts in
                // the other branches.
                val adapter = fragment.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                // The callback gets the edited text before `dismissByTag` runs, so the order is:
                // deliver text, log, then dismiss.
                fragment.callback.onEditDone(
                    adapter.text2,
                    false
                )
                // Each analytics event is a Runnable started on its own new thread, so the click
                // handler does not wait for it.
                Thread(AnalyticsEvent("ocr_done_click", 0, null, ArrayList(), null)).start()
                fragment.dismissByTag(null)
            }
            2 -> {
                Thread(AnalyticsEvent("ocr_re_recognize_click", 0, null, ArrayList(), null)).start()
                // The dialog only asks the user; what happens on confirm is left to
                // `RecognizeAgainCallback`, which is given the fragment.
                val callbackFun = RecognizeAgainCallback(fragment)
                val ad = AlertDialogType.RECOGNIZE_AGAIN
                fragment.showAlertDialog(
                    ad.getIconId(),
                    ad.getTitle(),
                    ad.getMessage(),
                    ad.getConfirmTitle(),
                    null,
                    ad.getCancelTitle(),
                    callbackFun
                )
            }
            3 -> {
                // The copy button is made unclickable first so repeated taps are ignored; only the
                // non-pro path calls `enableCopyAction` in this branch.
                fragment.copyButton.isClickable = false
                Thread(AnalyticsEvent("ocr_copy_click", 0, null, ArrayList(), null)).start()
                if (Prefs.isPro()) {
                    val clipboard = fragment.requireActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val adapter =
                        fragment.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                    // The clip label is empty and the clip holds the whole `text2` as plain text.
                    val clip = ClipData.newPlainText("", adapter.text2)
                    clipboard.setPrimaryClip(clip)
                    val inflater = fragment.layoutInflater
                    // If `toast_layout_root` is not found, the cast yields null and `inflate` gets
                    // no parent.
                    val layout = inflater.inflate(
                        R.layout.custom_toast_layout,
                        fragment.view?.findViewById(R.id.toast_layout_root) as ViewGroup?
                    )
                    val txt =
                        layout.findViewById<View>(R.id.toast_text) as TextView
                    txt.text = RemoteConfig.getText("edit_recognized_text_copied")
                    var toast = Toast(fragment.requireActivity().applicationContext)
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = layout
                    Thread(OcrRunnable(fragment, 1)).start()
                    toast.show()
                    Thread(
                        AnalyticsEvent("copy_recognized_text", 0, null, ArrayList(), null)
                    ).start()
                } else
                    fragment.enableCopyAction()
            }
            4 -> {
                // Both export buttons are disabled as soon as the click is handled, before the pro
                // check.
                fragment.setExportButtonsClickable(false)
                Thread(AnalyticsEvent("ocr_pdf_click", 0, null, ArrayList(), null)).start()
                if (Prefs.isPro()) {
                    val args = fragment.requireArguments()
                    // The file name comes from the `document_name` argument, with "" when it is
                    // missing; a file of the same name is overwritten by `FileOutputStream`.
                    val documentName = args.getString("document_name", "")
                    val adapter =
                        fragment.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                    val recognized_text: String = adapter.text2
                    // Splitting on "\n" gives one drawn line per text line; empty text still gives
                    // one empty line, so one page is produced.
                    val fileContent: List<String> = recognized_text.split("\n")
                    // When `viewModel` is null nothing is written and no result is posted.
                    fragment.viewModel?.let { vm ->
                        try {
                            val path = File(vm.context.filesDir, "pdfs")
                            if (!path.exists()) {
                                path.mkdirs()
                            }
                            val document = File(path, documentName + ".pdf")
                            val outputStream = FileOutputStream(document)
                            // Uses the system display metrics, not the activity's, for the page
                            // size.
                            val displayMetrics = Resources.getSystem().displayMetrics
                            val density = displayMetrics.density
                            var pdfDocument: PdfDocument = PdfDocument()
                            // Page size is the screen size in density-independent pixels
                            val pageInfo =
                                PdfDocument.PageInfo.Builder(
                                    displayMetrics.widthPixels / density.toInt(),
                                    displayMetrics.heightPixels / density.toInt(),
                                    1
                                )
                                    .create()
                            var page = pdfDocument.startPage(pageInfo)
                            var canvas = page.canvas
                            val x = 30f
                            var y = 20f
                            var lineIndex = 3
                            val paint = Paint()
                            paint.textSize = 18f
                            // One text line per row, starting at the third row
                            for (line in fileContent) {
                                // Rows sit 20 units apart with the first at y = 60 (20 * 3); a line
                                // past the page height starts a new page from the third row.
                                if (y * lineIndex > pageInfo.pageHeight) {
                                    pdfDocument.finishPage(page)
                                    page = pdfDocument.startPage(pageInfo)
                                    canvas = page.canvas
                                    lineIndex = 3
                                }
                                // Post-increment draws at the current row, then moves on. Example:
                                // on a 1080×2340 screen at density 2.75, `density.toInt()` is 2,
                                // so the page is 540×1170. Rows 3 to 58 land at y = 60 to 1160; at
                                // row 59 the check sees 1180 > 1170 and starts a new page.
                                canvas.drawText(line, x, y * lineIndex++, paint)
                            }
                            // The last open page must be finished before `writeTo`; every earlier
                            // page was finished when the next one started.
                            pdfDocument.finishPage(page)
                            pdfDocument.writeTo(outputStream)
                            outputStream.close()
                            pdfDocument.close()
                            // The authority must match a `FileProvider` registered for the app, or
                            // `getUriForFile` throws and the catch below reports it.
                            val uri = FileProvider.getUriForFile(
                                vm.context,
                                "com.torrator.scannerplus.provider",
                                document
                            )
                            // The PDF result goes to `uriResult` as a pair with 1 as its second
                            // element, while the Word export posts only the URI to `selectedUri`.
                            vm.uriResult.postValue(Pair(uri, 1))
                            // Every exported URI is also added to `pendingUris`, in both export
                            // branches.
                            vm.pendingUris.add(uri)
                        } catch (e: Exception) {
                            // Any exception from file creation through URI lookup becomes a
                            // message posted to `messageData`, with a fixed fallback when it has
                            // no message.
                            vm.messageData.postValue(e.message ?: "Failed to convert pdf")
                        }
                    }
                } else
                    fragment.enableCopyAction()
            }
            else -> {
                fragment.setExportButtonsClickable(false)
                Thread(AnalyticsEvent("ocr_word_click", 0, null, ArrayList(), null)).start()
                if (Prefs.isPro()) {
                    val args = fragment.requireArguments()
                    val documentName = args.getString("document_name", "")
                    fragment.viewModel?.let { vm ->
                        val adapter =
                            fragment.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter
                        val text: String = adapter.text2
                        try {
                            val path = File(vm.context.filesDir, "words")
                            if (!path.exists()) {
                                path.mkdirs()
                            }
                            val document = File(path, "$documentName.docx")
                            // An existing `.docx` is kept here and its contents are then replaced
                            // by the stream opened below.
                            if (!document.exists()) {
                                document.createNewFile()
                            }
                            // The whole text goes into one run of one paragraph at font size 24.
                            val doc = XWPFDocument()
                            val p1: XWPFParagraph = doc.createParagraph()
                            val r1: XWPFRun = p1.createRun()
                            r1.setText(text)
                            r1.fontSize = 24
                            val outputStream = FileOutputStream(document)
                            doc.write(outputStream)
                            // The stream is flushed and closed before `doc.close()`, so the
                            // written bytes are on disk before the URI is built.
                            outputStream.flush()
                            outputStream.close()
                            doc.close()
                            val uri = FileProvider.getUriForFile(
                                vm.context,
                                "com.torrator.scannerplus.provider",
                                document
                            )
                            // Unlike the PDF branch, this posts the bare URI to `selectedUri`.
                            vm.selectedUri.postValue(uri)
                            vm.pendingUris.add(uri)
                        } catch (e: Exception) {
                            vm.messageData.postValue(e.message ?: "Failed to convert pdf")
                        }
                    }
                } else
                    fragment.enableCopyAction()
            }
        }
    }
}
