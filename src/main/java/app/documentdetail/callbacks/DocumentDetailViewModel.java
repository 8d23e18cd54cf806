package app.documentdetail.callbacks;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import app.database.TaskRunner;
import detection.DetectionResult;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;
import app.edit.model.ExportViewModel;
import app.room.Page;

import java.util.ArrayList;
import java.util.Collections;

public final class DocumentDetailViewModel extends ExportViewModel {

    public CountDownTimer countDownTimer;
    /**
     * While set, ResultHandler posts neither progress nor a result.
     */
    public boolean cancelled;

    public final MutableLiveData<Pair<Uri, Integer>> singleUriLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<Uri>> uriListLive = new MutableLiveData<>();

    public final MutableLiveData<Pair<Page, DetectionResult>> pageResultLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> doneLive = new MutableLiveData<>();

    public final MutableLiveData<ArrayList<Pair<Uri, String>>> pairsLive = new MutableLiveData<>();

    public DocumentDetailViewModel(Application application) {
        super(application);
    }

    public final void processPage(Page roomPage, Bitmap bitmap) {

        // Each call replaces this reference, so only the newest timer stays reachable.
        countDownTimer = new PageProgressTimer(this);
        countDownTimer.start();

        // Detection runs on a new thread while the timer animates progress.
        new Thread(new TaskRunner(bitmap, this, roomPage, 4)).start();

    }

    /**
     * Callback that receives the DetectionResult once detection finishes.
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
            DetectionResult result = (DetectionResult) o;

            if (!viewModel.cancelled) {
                // Forces 100 even if the progress timer is still ticking.
                viewModel.progress.postValue(100);
                // An empty result is swapped for a fresh DetectionResult over an empty
                // SparseArray, so observers never get the returned object in that case.
                if (Collections.unmodifiableList(result.items).size() == 0) {
                    viewModel.pageResultLive.postValue(new Pair<>(roomPage, new DetectionResult(new SparseArray<>())));
                } else {
                    viewModel.pageResultLive.postValue(new Pair<>(roomPage, result));
                }
            }
            return Unit.INSTANCE;
        }
    }

}
