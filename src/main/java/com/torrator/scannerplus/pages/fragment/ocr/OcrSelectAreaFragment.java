/*
 * Hosts a polygon overlay over an image and hands a Bitmap result back to a listener taken from
 * its arguments. onViewCreated reads a required Uri and a Parcelable OcrSelectAreaListener, binds
 * the views, sets remote texts, and starts SelectAreaRunnable on a worker thread once the source
 * frame container has a layout. Back presses and the two buttons go to shared listener classes
 * told apart by a kind number. Results arrive through the activity-scoped OcrSelectAreaViewModel,
 * whose bitmapData is observed by OcrSelectAreaResultHandler.
 */
package com.torrator.scannerplus.pages.fragment.ocr;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.edit.model.HostFragment;
import app.home.callbacks.IdObserver;
import app.link.RemoteConfig;
import app.ocr.OcrPolygonListener;
import app.ocr.OcrSelectAreaViewModel;
import app.ocr.OnceLayoutListener;
import app.ocr.SelectAreaBackCallback;
import app.ocr.SelectAreaClickListener;
import app.ocr.SelectAreaRunnable;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.ui.PolygonView;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupKt;

import analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

public final class OcrSelectAreaFragment extends HostFragment {
    /**
     * Held at 0; the shared listeners and observers read them without using the value.
     */
    public static final int activeItemType = 0;
    public static final int ITEM_TYPE = 0;
    public Bitmap bitmap;
    /**
     * Set from the arguments in onViewCreated. OcrSelectAreaResultHandler reads it and throws if
     * it is still unset.
     */
    public OcrSelectAreaListener callbackArgument;
    public ImageView backButton;
    public FrameLayout sourceFrameContainer;
    public FrameLayout sourceFrame;
    public TextView titleView;
    public ImageView imageView;
    public TextView recognize;
    public PolygonView polygonView;
    public Uri uri;
    public OcrSelectAreaViewModel viewModel;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public interface OcrSelectAreaListener extends Parcelable {
        void onAreaSelected(Bitmap bitmap);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment has no arguments, and checkNotNull throws when
        // the "uri" entry is missing. Callers must therefore supply both "uri" and "callback".
        Parcelable uriArgument = requireArguments().getParcelable("uri");
        Intrinsics.checkNotNull(uriArgument);
        this.uri = (Uri) uriArgument;
        Parcelable callbackParcel = requireArguments().getParcelable("callback");
        Intrinsics.checkNotNull(callbackParcel);
        // Kept as a Parcelable in the arguments, so any class passed here must implement
        // Parcelable as well as onAreaSelected.
        this.callbackArgument = (OcrSelectAreaListener) callbackParcel;
        View backButtonView = view.findViewById(R.id.ocr_select_area_back_button);
        Intrinsics.checkNotNullExpressionValue(backButtonView, "root.findViewById(R.id.o…_select_area_back_button)");
        this.backButton = (ImageView) backButtonView;
        View polygonViewView = view.findViewById(R.id.ocr_select_area_polygon);
        Intrinsics.checkNotNullExpressionValue(polygonViewView, "root.findViewById(R.id.ocr_select_area_polygon)");
        this.polygonView = (PolygonView) polygonViewView;
        this.polygonView.setCallback(new OcrPolygonListener(this));
        View recognizeView = view.findViewById(R.id.ocr_select_area_recognize);
        Intrinsics.checkNotNullExpressionValue(recognizeView, "root.findViewById(R.id.ocr_select_area_recognize)");
        this.recognize = (TextView) recognizeView;
        View imageViewView = view.findViewById(R.id.ocr_select_area_image);
        Intrinsics.checkNotNullExpressionValue(imageViewView, "root.findViewById(R.id.ocr_select_area_image)");
        this.imageView = (ImageView) imageViewView;
        View containerView = view.findViewById(R.id.ocr_edit_source_frame_container);
        Intrinsics.checkNotNullExpressionValue(containerView, "root.findViewById(R.id.o…t_source_frame_container)");
        this.sourceFrameContainer = (FrameLayout) containerView;
        View sourceFrameView = view.findViewById(R.id.ocr_edit_source_frame);
        Intrinsics.checkNotNullExpressionValue(sourceFrameView, "root.findViewById(R.id.ocr_edit_source_frame)");
        this.sourceFrame = (FrameLayout) sourceFrameView;
        View titleViewView = view.findViewById(R.id.ocr_select_area_title);
        Intrinsics.checkNotNullExpressionValue(titleViewView, "root.findViewById(R.id.ocr_select_area_title)");
        TextView title = this.titleView = (TextView) titleViewView;
        title.setText(RemoteConfig.getText("select_area_title"));
        TextView recognizeText = this.recognize;
        if (recognizeText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recognize");
            throw null;
        }
        recognizeText.setText(RemoteConfig.getText("select_area_recognize"));
        View container = this.sourceFrameContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceFrameContainer");
            throw null;
        }
        // Runs right away when the container is already laid out, otherwise after its next layout.
        if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested()) {
            // The runnable runs on a new thread, not on the handler's main looper, and receives
            // this fragment and kind 0.
            new Thread(new SelectAreaRunnable(this, 0)).start();
        } else {
            container.addOnLayoutChangeListener(new OnceLayoutListener(this));
        }
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        addBackCallback(lifecycleOwner, new SelectAreaBackCallback(this));
        ImageView back = this.backButton;
        if (back == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backButton");
            throw null;
        }
        // Kind 0 for the back button and kind 1 for recognize let a single SelectAreaClickListener
        // class serve both buttons.
        back.setOnClickListener(new SelectAreaClickListener(this, 0));
        TextView recognizeButton = this.recognize;
        if (recognizeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recognize");
            throw null;
        }
        recognizeButton.setOnClickListener(new SelectAreaClickListener(this, 1));
        // Scoped to the activity, so the model and its bitmapData outlive this fragment. LiveData
        // hands a new observer the current value once the view lifecycle has started, which is why
        // the result handler resets that value to null after use.
        OcrSelectAreaViewModel model = new ViewModelProvider(requireActivity()).get(OcrSelectAreaViewModel.class);
        LiveData bitmapData = model.bitmapData;
        LifecycleOwner observerOwner = getViewLifecycleOwner();
        OcrSelectAreaResultHandler resultHandler = new OcrSelectAreaResultHandler(this, model);
        // IdObserver wraps the handler with kind 16. LiveData removes it on its own when the view
        // lifecycle is destroyed.
        bitmapData.observe(observerOwner, new IdObserver(resultHandler, 16));
        this.viewModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false; the fragment system adds the returned view to the container.
        return inflater.inflate(R.layout.fragment_ocr_select_area, container, false);
    }

    /**
     * Records a dismiss analytics event on a background thread, then closes this fragment with
     * HostFragment's default arguments. The event does not delay the close.
     */
    public final void dismiss() {
        ArrayList list;
        // Always true: the event is sent with an empty list of additional groups.
        if ((30 & 8) != 0) {
            list = new ArrayList<>();
        } else {
            list = null;
        }
        Intrinsics.checkNotNullParameter(list, "additionalGroups");
        new Thread(new AnalyticsEvent("ocr_select_area_dismiss_click", 0, null, list, null)).start();
        HostFragment.closeWithDefaults(this, null, 1, null);
    }

    // Enables or disables the view and all its children except the polygon overlay.
    public final void setViewsEnabled(boolean enabled, View view) {
        // Sets the flag on the given view first, even if that view is itself a PolygonView, then
        // recurses into each child. A PolygonView child is skipped together with all of its own
        // children. Disabling the root therefore disables the buttons and the image while the
        // polygon stays enabled.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (Iterator iterator = ViewGroupKt.getChildren((ViewGroup) view).iterator(); iterator.hasNext();) {
                View child = (View) iterator.next();
                if (!(child instanceof PolygonView)) {
                    this.setViewsEnabled(enabled, child);
                }
            }
        }
    }
}
