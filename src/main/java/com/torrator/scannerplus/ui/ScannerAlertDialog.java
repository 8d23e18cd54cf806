/*
 * Builds the dialog entirely from its argument Bundle. onCreateView inflates the layout and clears
 * the window background. onViewCreated then reads each key and either fills or hides the matching
 * view. It wires all three buttons to the one Parcelable listener read from the same Bundle.
 */
package com.torrator.scannerplus.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torrator.scannerplus.R;

import app.ui.ScannerAlertDialogClickListener;

/**
 * The app's alert dialog. HostFragment.showAlertDialog fills its arguments: icon_res, header_text,
 * info_text, positive_text, positive_icon_res, negative_text, callback (the AlertDialogListener)
 * and close_button. A missing text hides its view; the positive button calls onConfirm, the
 * negative and the close button call onCancel.
 */
public final class ScannerAlertDialog extends DialogFragment {
    public static final int DEFAULT_MODE = 0;

    public interface AlertDialogListener extends Parcelable {
        void onConfirm(ScannerAlertDialog dialog);

        void onCancel(ScannerAlertDialog dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent, so only the inflated layout's own background
        // shows around the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.scanner_alert_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments every key is missing, so the icon, texts, positive button, negative
        // button and close button all end up hidden, and the listener is null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A Bundle without "callback" yields null here, and that null is handed as is to every
        // click listener below.
        AlertDialogListener listener = args.getParcelable("callback");

        ImageView icon = view.findViewById(R.id.alert_dialog_icon);
        // Whether the key is present decides whether the icon shows, whatever the stored resource
        // value is.
        if (args.containsKey("icon_res")) {
            icon.setImageResource(args.getInt("icon_res"));
        } else {
            icon.setVisibility(View.GONE);
        }
        setTextOrHide(view.findViewById(R.id.alert_dialog_header), args.getString("header_text"));
        setTextOrHide(view.findViewById(R.id.alert_dialog_info), args.getString("info_text"));

        View positive = view.findViewById(R.id.alert_dialog_positive_button);
        setTextOrHide(view.findViewById(R.id.alert_dialog_positive_text), args.getString("positive_text"));
        ImageView positiveIcon = view.findViewById(R.id.alert_dialog_positive_icon);
        if (args.containsKey("positive_icon_res")) {
            positiveIcon.setImageResource(args.getInt("positive_icon_res"));
        } else {
            positiveIcon.setVisibility(View.GONE);
        }
        // The positive button is hidden only when both its text and its icon are absent; with just
        // one of them it stays, and the lines above hide the missing child.
        if (args.getString("positive_text") == null && !args.containsKey("positive_icon_res")) {
            positive.setVisibility(View.GONE);
        }
        // 0 selects the positive (onConfirm) path; the negative and close buttons both pass 1.
        positive.setOnClickListener(new ScannerAlertDialogClickListener(listener, this, 0));

        TextView negative = view.findViewById(R.id.alert_dialog_negative_button);
        setTextOrHide(negative, args.getString("negative_text"));
        negative.setOnClickListener(new ScannerAlertDialogClickListener(listener, this, 1));

        View close = view.findViewById(R.id.alert_dialog_close_button);
        // A missing close_button key counts as false, so the close button shows only when the
        // caller sets it to true.
        close.setVisibility(args.getBoolean("close_button", false) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new ScannerAlertDialogClickListener(listener, this, 1));
    }

    /**
     * A null text hides the view. Any other text, the empty string included, is set and the
     * visibility is left as the layout has it.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
