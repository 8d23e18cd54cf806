/*
 * View model for the gallery screen that holds, as LiveData, the loaded albums and the album the
 * user has picked.
 */
package app.album;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;

import app.edit.model.ExportViewModel;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryViewModel extends ExportViewModel {
   /**
    * Keyed by string; each value is a list of URI and Long pairs.
    */
   public final MutableLiveData<HashMap<String, ArrayList<Pair<Uri, Long>>>> albums = new MutableLiveData<>();
   /**
    * Holds the chosen album's item list and name. OpenAlbumAction opens the album and then resets
    * this value to null.
    */
   public final MutableLiveData<Pair<ArrayList<Object>, String>> selectedAlbum = new MutableLiveData<>();

   public GalleryViewModel(Application application) {
      super(application);
      Intrinsics.checkNotNullParameter(application, "application");
   }
}
