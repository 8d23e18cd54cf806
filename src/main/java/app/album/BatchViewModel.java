/*
 * Shared state for a batch of album photos. It builds one ML Kit object detector when the view
 * model is created, keeps a working list of per-image crop frames, and exposes LiveData for the
 * finished frame list and an integer progress value.
 */
package app.album;

import android.app.Application;
import android.graphics.PointF;

import androidx.lifecycle.MutableLiveData;

import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;
import com.google.mlkit.vision.objects.ObjectDetection;

import java.util.ArrayList;
import java.util.Map;

import app.edit.crop.CropRotateFragment;
import app.edit.model.ExportViewModel;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class BatchViewModel extends ExportViewModel {
   /**
    * Publishes the completed frames, one corner map and frame state per image. CropAlbumAction
    * reads this list and then resets it to null.
    */
   public final MutableLiveData<ArrayList<Pair<Map<Integer, PointF>, CropRotateFragment.FrameState>>> albumList = new MutableLiveData<>();
   public final ObjectDetector objectDetector;
   public final MutableLiveData<Integer> progress2 = new MutableLiveData<>();
   /**
    * Detection results are appended here one image at a time. CropAlbumAction clears the list
    * after use, so the next batch starts empty.
    */
   public final ArrayList<Pair<Map<Integer, PointF>, CropRotateFragment.FrameState>> frames;

   public BatchViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
      ObjectDetectorOptions.Builder builder = new ObjectDetectorOptions.Builder();
      // Single-image mode is the ML Kit setting for independent still images rather than a live
      // stream.
      builder.setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE);
      ObjectDetectorOptions options = builder.build();
      this.objectDetector = ObjectDetection.getClient(options);
      this.frames = new ArrayList<>();
   }
}
