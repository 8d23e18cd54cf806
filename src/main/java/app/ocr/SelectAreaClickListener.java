/*
 * Click listener for the select-area screen, chosen by kind. Kind 0 dismisses the fragment; every
 * other kind starts recognition. Recognition logs an analytics event, then checks the polygon
 * corners. If the quad is valid and the polygon is ready, it launches a ScanTask coroutine with
 * the points, the image view's size and the bitmap. An invalid quad, or a polygon that is not
 * ready, ends in a non-cancelable error dialog whose texts come from RemoteConfig. A null view
 * model returns silently.
 */
package app.ocr;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;


import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.ui.PolygonView;

import analytics.AnalyticsEvent;

import kotlinx.coroutines.GlobalScope;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlinx.coroutines.BuildersKt;

import app.link.RemoteConfig;

import app.prefs.QuadGeometryKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SelectAreaClickListener implements View.OnClickListener {



    public final OcrSelectAreaFragment fragment;

    public final int kind;

    public SelectAreaClickListener(OcrSelectAreaFragment fragment,int kind){
        this.kind=kind;
        this.fragment=fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 means back; any other kind, such as 1 or 4, runs recognition.
        switch (kind) {
            case 0:
                onBackClick(fragment);
                return;
            default:
                onRecognizeClick(fragment);
                return;
        }
    }

   static void onBackClick(OcrSelectAreaFragment fragment) {
      int i =  OcrSelectAreaFragment.activeItemType;
      Intrinsics.checkNotNullParameter(fragment, "this$0");

      fragment.dismiss();
   }

     static void onRecognizeClick(OcrSelectAreaFragment fragment) {

         int i =  OcrSelectAreaFragment.activeItemType;
         Intrinsics.checkNotNullParameter(fragment, "this$0");

         ArrayList arrayList = new ArrayList<>();
         // The event is sent on its own new thread before any validation, so every recognise click
         // is logged, including ones that end in the error dialog.
         Thread thread = new Thread(new AnalyticsEvent("ocr_select_area_recognize_click", 0, null, arrayList, null));
         thread.start();

         PolygonView polygonView = fragment.polygonView;
         if (polygonView == null) {
             Intrinsics.throwUninitializedPropertyAccessException("polygon");
         }
         List<PointF> pointsList = polygonView.getPointsList();
         Intrinsics.checkNotNullExpressionValue(pointsList, "polygon.pointsList");
         // Corners are sorted before isValidQuad checks them, so the order in which the user
         // placed them does not affect the result.
         if (QuadGeometryKt.isValidQuad(QuadGeometryKt.sortCorners(pointsList))) {
             PolygonView polygonView2 = fragment.polygonView;
             if (polygonView2 == null) {
                 Intrinsics.throwUninitializedPropertyAccessException("polygon");
             }
             // A valid quad with a polygon that is not ready skips this block and falls through to
             // the error dialog below.
             if (polygonView2.isReady()) {
                 OcrSelectAreaViewModel viewModel = fragment.viewModel;
                 // With no view model the click ends here, with neither a scan nor a dialog.
                 if (viewModel != null) {
                     PolygonView polygonView3 = fragment.polygonView;
                     if (polygonView3 == null) {
                         Intrinsics.throwUninitializedPropertyAccessException("polygon");
                     }
                     Map<Integer, PointF> points = polygonView3.getPoints();
                     Intrinsics.checkNotNullExpressionValue(points, "polygon.points");
                     ImageView imageView = fragment.imageView;
                     if (imageView == null) {
                         Intrinsics.throwUninitializedPropertyAccessException("image");
                     }
                     // The image view's current width and height travel with the points into
                     // ScanTask.
                     int width = imageView.getWidth();
                     ImageView imageView2 = fragment.imageView;
                     if (imageView2 == null) {
                         Intrinsics.throwUninitializedPropertyAccessException("image");
                     }
                     int height = imageView2.getHeight();
                     Bitmap bitmap = fragment.bitmap;
                     // Throws if the bitmap has not been loaded yet. This happens before the point
                     // count is checked.
                     Intrinsics.checkNotNull(bitmap);
                     // getPoints can differ from the sorted list checked above. Only a map with
                     // exactly four entries launches the scan; any other size posts a message
                     // instead.
                     if (points.size() == 4) {
                         // GlobalScope with the default start launches at once, and the job is not
                         // tied to the fragment's lifecycle. The result reaches the screen through
                         // the view model that ScanTask holds.
                         BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                                 new ScanTask(bitmap, points, width, height, viewModel, null));
                         return;
                     }
                     viewModel.messageData.setValue("Points are invalid");
                     return;
                 }
                 return;
             }
         }

         MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(fragment.requireContext());
         RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
         alertDialogBuilder.setTitle(RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_title"));
         alertDialogBuilder.setMessage(
                 RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_description"));
         // Non-cancelable, so only the positive button, which dismisses the dialog, can close it.
         alertDialogBuilder.setCancelable(false);
         String positiveText = RemoteConfig.getText("edit_scan_crop_done_failed_alert_dialog_positive_text");
         DismissClickListener listener = DismissClickListener.DISMISS_CASE_0;
         alertDialogBuilder.setPositiveButton(positiveText, listener);
         alertDialogBuilder.show();
     }


}
