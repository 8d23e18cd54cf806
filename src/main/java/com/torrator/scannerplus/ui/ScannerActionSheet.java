/*
 * A bottom sheet that lists actions and reports which one was picked, configured entirely through
 * its arguments bundle. onViewCreated reads the title, close text and the icon, text and
 * background lists, and builds an ActionSheetAdapter with this fragment as its item listener. A
 * row tap comes back through onItemSelected, which passes the row position and this sheet to the
 * ActionSheetListener stored in the arguments. The close label is wired through a ClickRouter with
 * that same listener. onStart stretches the sheet container to full height and posts a follow-up
 * task.
 */
package com.torrator.scannerplus.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ActionSheetAdapter;
import app.listeners.ClickRouter;

import com.torrator.scannerplus.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tasks.ImageSaveTask;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerActionSheet extends BottomSheetDialogFragment implements ActionSheetAdapter.ActionSheetItemListener {
    public static final int DEFAULT_VALUE;
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView actionRecyclerView;
    public TextView closeView;
    public TextView titleView;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Parcelable so that an implementation can be stored in the arguments bundle under
     * action_sheet_listener.
     */
    public interface ActionSheetListener extends Parcelable {
        void onActionSelected(int i, ScannerActionSheet scannerActionSheet);

        void onSheetClosed(ScannerActionSheet scannerActionSheet);
    }

    @Override
    public void onItemSelected(int position) {
        // The listener is read from the arguments on every selection; without arguments or that
        // entry the selection is dropped.
        Bundle bundle = getArguments();
        ActionSheetListener actionSheetListener;
        if (bundle != null) {
            actionSheetListener = (ActionSheetListener) bundle.getParcelable("action_sheet_listener");
        } else {
            actionSheetListener = null;
        }
        if (actionSheetListener != null) {
            actionSheetListener.onActionSelected(position, this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // STYLE_NO_TITLE removes the dialog title; the look comes from the ScannerActionSheet
        // style.
        setStyle(STYLE_NO_TITLE, R.style.ScannerActionSheet);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.scanner_action_sheet_layout, viewGroup, false);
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
            // design_bottom_sheet is the container that the Material bottom sheet dialog places
            // this fragment's view in.
            frameLayout = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        } else {
            frameLayout = null;
        }
        if (frameLayout != null) {
            layoutParams = frameLayout.getLayoutParams();
        }
        if (layoutParams != null) {
            // -1 is MATCH_PARENT, so the container fills the available height.
            layoutParams.height = -1;
        }
        View view = getView();
        if (view != null) {
            // Posting queues the task on the UI thread to run after onStart returns; it gets this
            // fragment, the container, which may be null, and 16.
            view.post(new ImageSaveTask(this, frameLayout, 16));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(R.id.action_sheet_title);
        // Each lookup is checked, so a layout without one of these ids fails here rather than
        // later.
        Intrinsics.checkNotNullExpressionValue(findViewById, "root.findViewById(R.id.action_sheet_title)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.action_sheet_close);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "root.findViewById(R.id.action_sheet_close)");
        this.closeView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.action_sheet_action_recycler_view);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "root.findViewById(R.id.a\u2026eet_action_recycler_view)");
        RecyclerView recyclerView = (RecyclerView) findViewById3;
        this.actionRecyclerView = recyclerView;
        // Orientation 1 is vertical, with items not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        TextView textView = this.titleView;
        if (textView != null) {
            Bundle bundle2 = getArguments();
            // Text rule for title and close label: no arguments at all gives null, a missing key
            // gives the empty string.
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
            TextView textView2 = this.closeView;
            if (textView2 != null) {
                Bundle bundle3 = getArguments();
                if (bundle3 == null) {
                    str = null;
                } else {
                    String string2 = bundle3.getString("close_text", "");
                    if (string2 != null) {
                        str = string2;
                    }
                }
                textView2.setText(str);
                Bundle bundle4 = getArguments();
                // The icon list may be absent and goes to the adapter as null; the text and
                // background lists are required.
                ArrayList<Integer> integerArrayList = bundle4 == null ? null : bundle4.getIntegerArrayList("action_icon_list");
                Bundle bundle5 = getArguments();
                ArrayList<String> stringArrayList = bundle5 == null ? null : bundle5.getStringArrayList("action_text_list");
                Bundle bundle6 = getArguments();
                ArrayList<Integer> integerArrayList2 = bundle6 != null ? bundle6.getIntegerArrayList("action_background_resources") : null;
                RecyclerView recyclerView2 = this.actionRecyclerView;
                if (recyclerView2 != null) {
                    // checkNotNull throws a NullPointerException if the arguments lack the text or
                    // background list.
                    Intrinsics.checkNotNull(stringArrayList);
                    Intrinsics.checkNotNull(integerArrayList2);
                    // This fragment is passed as the adapter's item listener, the route by which
                    // row taps reach onItemSelected.
                    recyclerView2.setAdapter(new ActionSheetAdapter(integerArrayList, stringArrayList, integerArrayList2, this));
                    Bundle bundle7 = getArguments();
                    // The close label gets the listener as read now, possibly null, together with
                    // this fragment and 10.
                    ActionSheetListener actionSheetListener = bundle7 == null ? null : (ActionSheetListener) bundle7.getParcelable("action_sheet_listener");
                    TextView textView3 = this.closeView;
                    if (textView3 != null) {
                        textView3.setOnClickListener(new ClickRouter(actionSheetListener, this, 10));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("closeView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("actionRecyclerView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("closeView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
    }
}
