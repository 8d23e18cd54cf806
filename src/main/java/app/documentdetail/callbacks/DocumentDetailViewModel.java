package app.documentdetail.callbacks;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import app.database.TaskRunner;
import com.google.mlkit.vision.text.Text;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;
import app.edit.model.ExportViewModel;
import app.room.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DocumentDetailViewModel extends ExportViewModel {

    public CountDownTimer countDownTimer;
    /**
     * While set, ResultHandler posts neither progress nor a result.
     * Set by the screen's cancel, cleared by the next recognizeFullPage.
     */
    public boolean cancelRequested;
    /**
     * True from the start of a recognition until its task completes.
     */
    public boolean isCounting;

    public final MutableLiveData<Pair<Uri, Integer>> shareFile = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<Uri>> shareImages = new MutableLiveData<>();

    public final MutableLiveData<Pair<Page, Text>> recognizedText = new MutableLiveData<>();
    /**
     * True hides the progress overlay (the screen's cancel); a finished task posts false.
     */
    public final MutableLiveData<Boolean> cancelled = new MutableLiveData<>();

    public final MutableLiveData<List<Pair<Uri, String>>> editRequest = new MutableLiveData<>();

    public DocumentDetailViewModel(Application application) {
        super(application);
    }

    public final void recognizeFullPage(Page roomPage, Bitmap bitmap) {
        // A cancel belongs to the recognition it stopped; a new one delivers its result again.
        cancelRequested = false;
        isCounting = true;

        // Each call replaces this reference, so only the newest timer stays reachable.
        countDownTimer = new PageProgressTimer(this);
        countDownTimer.start();

        // Detection runs on a new thread while the timer animates progress.
        new Thread(new TaskRunner(bitmap, this, roomPage, 4)).start();

    }

    /**
     * Deletes the given files (a null list deletes nothing): the share outputs and the files of
     * deleted or replaced pages.
     */
    public final void deleteFiles(ArrayList<Uri> uris) {
        deleteUris(uris);
    }

    /**
     * Callback that receives the recognized Text once recognition finishes.
     */
    public static final class ResultHandler extends Lambda implements Function1 {
        public final DocumentDetailViewModel viewModel;
        public final Page roomPage;

        public ResultHandler(DocumentDetailViewModel viewModel, Page roomPage) {
            super(1);
            this.viewModel = viewModel;
            this.roomPage = roomPage;
        }

        // Callback after detection threads complete
        @Override
        public Object invoke(Object o) {
            Text result = (Text) o;

            if (!viewModel.cancelRequested) {
                // Forces 100 even if the progress timer is still ticking.
                viewModel.progress.postValue(100);
                // An empty result is swapped for a fresh Text with no blocks, so observers never
                // get the returned object in that case.
                if (Collections.unmodifiableList(result.getTextBlocks()).size() == 0) {
                    viewModel.recognizedText.postValue(new Pair<>(roomPage, new Text("", new ArrayList<>())));
                } else {
                    viewModel.recognizedText.postValue(new Pair<>(roomPage, result));
                }
            }
            return Unit.INSTANCE;
        }
    }

}
