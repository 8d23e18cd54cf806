/*
 * Drives a progress overlay inside a given view: it finds the overlay layout, percentage text,
 * info text and cancel text. progressType 1 to 4 picks the info message from RemoteConfig, and
 * only type 1 keeps the cancel text visible. Any other type leaves the texts as the layout sets
 * them. show and hide toggle the overlay, setProgressPercent updates the number, and a tap on the
 * cancel text is handed to ClickListener with this overlay and code 0.
 */
package com.torrator.scannerplus.pages.fragment.document_detail;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.documentdetail.callbacks.ClickListener;

import app.link.RemoteConfig;

import com.torrator.scannerplus.R;

// com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay
public final class ProgressOverlay {

    public final int progressType;
    public final View view;
    public final ProgressCancelListener cancelListener;
    public TextView cancelText;
    public TextView progressInfoText;
    public FrameLayout mainLayout;
    public TextView progressText;

    public interface ProgressCancelListener {
        void onCancel();
    }

    public ProgressOverlay(int progressType, Context context, View view, ProgressCancelListener cancelListener) {
        this.progressType = progressType;
        this.view = view;
        this.cancelListener = cancelListener;

        // Initialize Views
        View findViewById = view.findViewById(R.id.progress_layout);
        mainLayout = (FrameLayout) findViewById;

        View findViewById2 = view.findViewById(R.id.progress_text);
        progressText = (TextView) findViewById2;

        View findViewById3 = view.findViewById(R.id.progress_info_text);
        progressInfoText = (TextView) findViewById3;

        View findViewById4 = view.findViewById(R.id.progress_cancel_text);
        cancelText = (TextView) findViewById4;

        // Set Texts & Visibility
        switch (progressType - 1) {
            case 0 -> {
                cancelText.setText(RemoteConfig.getText("activity_cancel"));
                progressInfoText.setText(RemoteConfig.getText("ocr_manager_recognizing"));
            }
            case 1 -> {
                // INVISIBLE hides the cancel text but keeps its space, so the layout does not
                // shift.
                cancelText.setVisibility(View.INVISIBLE);
                progressInfoText.setText(RemoteConfig.getText("image_picker_import_message"));
            }
            case 2 -> {
                cancelText.setVisibility(View.INVISIBLE);
                progressInfoText.setText(RemoteConfig.getText("share_progress_text"));
            }
            case 3 -> {
                cancelText.setVisibility(View.INVISIBLE);
                progressInfoText.setText(RemoteConfig.getText("edit_save_progress_text"));
            }
        }

        // Handle Cancel Click
        cancelText.setOnClickListener(new ClickListener(this, 0));
    }

    // Show Progress UI
    public final void show() {
        mainLayout.setVisibility(View.VISIBLE);
        // Resets the number because the overlay view is reused, and otherwise the last percentage
        // would show when it opens again.
        progressText.setText("% 0"); // Reset progress text
    }

    // Hide Progress UI
    public final void hide() {
        // GONE removes the overlay from layout entirely, unlike the INVISIBLE used for the cancel
        // text.
        mainLayout.setVisibility(View.GONE);
    }

    // Update Progress Percentage
    public final void setProgressPercent(int progress) {
        // No clamping: the value is shown as given, e.g. 42 becomes "% 42" and 150 becomes "%
        // 150".
        progressText.setText("% " + progress);
    }
}
