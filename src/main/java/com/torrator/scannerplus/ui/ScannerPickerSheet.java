/*
 * A bottom sheet that lets the user pick one string from a list with a NumberPicker, configured
 * through its arguments bundle. onViewCreated binds the views, sets the title and cancel text,
 * gives the picker one value per entry in choices, and starts it at default_position, which is
 * also copied into selectedPosition. The cancel text, close button and check button each get a
 * PickerSheetClickListener with the PickerSheetListener from the arguments and this sheet, and
 * wheel changes go to a PickerValueListener holding this sheet. onStart stretches the sheet
 * container to full height and posts a follow-up task.
 */
package com.torrator.scannerplus.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrator.scannerplus.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tasks.ImageSaveTask;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.ui.PickerSheetClickListener;
import app.ui.PickerValueListener;

public final class ScannerPickerSheet extends BottomSheetDialogFragment {
    public static final int DEFAULT_VALUE;
    public static final int DEFAULT_INDEX = 0;
    public ImageView checkButton;
    public ImageView closeButton;
    public TextView cancelText;
    public NumberPicker picker;
    /**
     * -1 until onViewCreated copies the default position into it.
     */
    public int selectedPosition = -1;
    public TextView titleView;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Parcelable so that an implementation can be stored in the arguments bundle under
     * picker_sheet_listener.
     */
    public interface PickerSheetListener extends Parcelable {
        void onPickerCancelled(ScannerPickerSheet scannerPickerSheet);

        void onValueSelected(int i, ScannerPickerSheet scannerPickerSheet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Shares the ScannerActionSheet style with the action sheet.
        setStyle(STYLE_NO_TITLE, R.style.ScannerActionSheet);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.scanner_picker_sheet_layout, viewGroup, false);
        return inflate;
    }

    @Override
    public void onStart() {
        FrameLayout frameLayout;
        super.onStart();
        // Let the bottom sheet take the full height
        Dialog dialog = getDialog();
        ViewGroup.LayoutParams layoutParams = null;
        if (dialog != null) {
            // design_bottom_sheet is the Material bottom sheet container holding this fragment's
            // view.
            frameLayout = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        } else {
            frameLayout = null;
        }
        if (frameLayout != null) {
            layoutParams = frameLayout.getLayoutParams();
        }
        if (layoutParams != null) {
            // -1 is MATCH_PARENT, giving the container the full available height.
            layoutParams.height = -1;
        }
        View view = getView();
        if (view != null) {
            // Same deferred task as in the action sheet, queued with 17 instead of 16; the
            // container may be null.
            view.post(new ImageSaveTask(this, frameLayout, 17));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(R.id.picker_sheet_close_button);
        Intrinsics.checkNotNullExpressionValue(findViewById, "root.findViewById(R.id.picker_sheet_close_button)");
        // Each lookup is checked, so a layout without one of these ids fails here rather than
        // later.
        this.closeButton = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.picker_sheet_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "root.findViewById(R.id.picker_sheet_title)");
        this.titleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.picker_sheet_check_button);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "root.findViewById(R.id.picker_sheet_check_button)");
        this.checkButton = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.picker_sheet_picker);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "root.findViewById(R.id.picker_sheet_picker)");
        this.picker = (NumberPicker) findViewById4;
        View findViewById5 = view.findViewById(R.id.picker_sheet_cancel_text);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "root.findViewById(R.id.picker_sheet_cancel_text)");
        this.cancelText = (TextView) findViewById5;
        TextView textView = this.titleView;
        if (textView != null) {
            Bundle bundle2 = getArguments();
            // Title and cancel text: null with no arguments at all, the empty string when the key
            // is absent.
            String str = "";
            if (bundle2 == null) {
                str = null;
            } else {
                String string = bundle2.getString("title_text", "");
                if (string != null) {
                    str = string;
                }
            }
            textView.setText(str);
            TextView textView2 = this.cancelText;
            if (textView2 != null) {
                Bundle bundle3 = getArguments();
                if (bundle3 == null) {
                    str = null;
                } else {
                    // The cancel label's text is read from the close_text key.
                    String string2 = bundle3.getString("close_text", "");
                    if (string2 != null) {
                        str = string2;
                    }
                }
                textView2.setText(str);
                Bundle bundle4 = getArguments();
                ArrayList<String> stringArrayList = bundle4 == null ? null : bundle4.getStringArrayList("choices");
                NumberPicker numberPicker = this.picker;
                if (numberPicker != null) {
                    // Min is set first, then max, then the labels, because NumberPicker rejects a
                    // displayed-values array shorter than max - min + 1.
                    numberPicker.setMinValue(0);
                    NumberPicker numberPicker2 = this.picker;
                    if (numberPicker2 != null) {
                        // Missing or empty choices give a range of just 0.
                        numberPicker2.setMaxValue(stringArrayList == null || stringArrayList.isEmpty() ? 0 : stringArrayList.size() - 1);
                        NumberPicker numberPicker3 = this.picker;
                        if (numberPicker3 != null) {
                            // Example: choices A, B, C give max 2 and labels A, B, C for values 0
                            // to 2; with no choices the labels are cleared and the picker shows
                            // the number 0.
                            numberPicker3.setDisplayedValues(stringArrayList == null || stringArrayList.isEmpty() ? null : (String[]) stringArrayList.toArray(new String[0]));
                            Bundle bundle5 = getArguments();
                            int i = 0;
                            if (bundle5 != null) {
                                // 0 when there are no arguments or no default_position entry.
                                i = bundle5.getInt("default_position", 0);
                            }
                            this.selectedPosition = i;
                            NumberPicker numberPicker4 = this.picker;
                            if (numberPicker4 != null) {
                                // setValue does not call the value-changed listener, and that
                                // listener is attached only at the end of this method.
                                numberPicker4.setValue(i);
                                Bundle bundle6 = getArguments();
                                // The listener may be null; it is handed as is to all three click
                                // handlers.
                                PickerSheetListener pickerSheetListener = bundle6 == null ? null : (PickerSheetListener) bundle6.getParcelable("picker_sheet_listener");
                                TextView textView3 = this.cancelText;
                                if (textView3 != null) {
                                    // The three click handlers differ only in the last argument: 0
                                    // for the cancel text, 1 for the close button, 2 for the check
                                    // button.
                                    textView3.setOnClickListener(new PickerSheetClickListener(pickerSheetListener, this, 0));
                                    ImageView imageView = this.closeButton;
                                    if (imageView != null) {
                                        imageView.setOnClickListener(new PickerSheetClickListener(pickerSheetListener, this, 1));
                                        ImageView imageView2 = this.checkButton;
                                        if (imageView2 != null) {
                                            imageView2.setOnClickListener(new PickerSheetClickListener(pickerSheetListener, this, 2));
                                            NumberPicker numberPicker5 = this.picker;
                                            if (numberPicker5 != null) {
                                                // PickerValueListener receives this sheet, so later
                                                // wheel changes are reported to it.
                                                numberPicker5.setOnValueChangedListener(new PickerValueListener(this));
                                                return;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("picker");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("checkButton");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("closeButton");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("cancelText");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("picker");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("picker");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("picker");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("picker");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cancelText");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleView");
        throw null;
    }
}
