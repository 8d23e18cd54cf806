/*
 * Runnable that exports a document's pages and hands the result to DocumentDetailViewModel through
 * LiveData. The constructor chosen sets the mode. (document, viewModel) gives mode 0, which saves
 * each page's edited image and posts the uri list to shareImages. (viewModel, document) gives mode
 * 1, which builds one PDF and posts it with the page count to shareFile. Because results are
 * posted with postValue, observers receive them on the main thread.
 */
package app.documentdetail.callbacks;

import android.net.Uri;

import java.util.ArrayList;

import androidx.lifecycle.MutableLiveData;
import app.document.DocumentAndAllPages;
import kotlin.Pair;
import app.room.Page;

public final class DocumentExportTask implements Runnable {
    // 0 saves every page as its own image, any other value exports all pages together
    public final int mode;
    public final DocumentAndAllPages document;
    public final DocumentDetailViewModel viewModel;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    // Save images
                    ArrayList<Uri> pdfPages = new ArrayList<>();
                    int count = 1;
                    int index = 0;

                    for (Page roomPage : document.getPages()) {
                        // Progress is posted before each save, so it runs from 0 up to 100*(n-1)/n
                        // and never reaches 100 here. With 4 pages it posts 0, 25, 50 and 75.
                        viewModel.progress.postValue(100 * index / document.getPages().size());
                        // Numbering is 1-based: a document named Scan with two pages gives Scan_1
                        // and Scan_2.
                        String img = document.getRoomDocument().getName() + "_" + count;
                        Uri savedUri = viewModel.saveImage(img, Uri.parse(roomPage.getEditedFilePath()));
                        count++;
                        pdfPages.add(savedUri);
                        index++;
                    }

                    viewModel.shareImages.postValue(pdfPages);
                    return;
                }
            default:
                {
                    String name = document.getRoomDocument().getName();
                    ArrayList<Uri> pageUris = new ArrayList<>(document.getPages().size());
                    for (Page roomPage : document.getPages()) {
                        pageUris.add(Uri.parse(roomPage.getEditedFilePath()));
                    }
                    Uri uri = viewModel.createPdf(name, pageUris, null);
                    // The pair carries the page count alongside the PDF uri.
                    viewModel.shareFile.postValue(new Pair<>(uri, document.getPages().size()));
                    return;
                }
        }
    }

    public DocumentExportTask(DocumentAndAllPages document, DocumentDetailViewModel viewModel) {
        mode = 0;
        this.document = document;
        this.viewModel = viewModel;
    }

    public DocumentExportTask(DocumentDetailViewModel viewModel, DocumentAndAllPages document) {
        mode = 1;
        this.viewModel = viewModel;
        this.document = document;
    }
}
