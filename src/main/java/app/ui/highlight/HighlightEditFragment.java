/*
 * Screen where highlights are painted over a preview of one page, then applied or discarded.
 * onViewCreated reads the page index and a done listener from the arguments, takes the
 * activity-scoped DocumentViewModel, shows its previewBitmap, and wires up the color list, the
 * drawing view and the buttons. applyHighlights stores the drawing as a bitmap for that page
 * through updateConfig. The done button calls it directly for pro users and shows a paywall
 * otherwise, and a purchaseError value of "highlight" also leads to it. Cancel, back and apply all
 * close the screen through HostFragment.dismissEdit$default.
 */
package app.ui.highlight;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewGroupKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvent;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.documentdetail.callbacks.LiveDataObserver;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.link.PurchaseManager;
import app.link.RemoteConfig;
import kotlin.collections.CollectionsKt;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;
import com.torrator.scannerplus.ui.HighlightDrawingView;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HighlightEditFragment extends HostFragment implements HighlightColorAdapter.ItemActionListener {

    /**
     * Index of the page being edited, read from the "selected_index" argument (0 if absent). It is
     * passed to updateConfig and to the done listener.
     */
    public int selectedIndex;
    public DocumentViewModel viewModel;
    /**
     * Required: the checkNotNull in onViewCreated throws if the "edit_done_listener" argument is
     * missing.
     */
    public EditFragment.EditChoiceDoneListener doneListener;

    public TextView doneText;
    public TextView cancelText;
    public TextView titleText;
    public FrameLayout sourceFrame;
    public ImageView sourceImage;
    public HighlightDrawingView highlightDrawingView;

    /**
     * Runs after onCreateView has inflated fragment_edit_highlight. Every findViewById below
     * expects an id from that layout, and the null checks throw at once if one is absent.
     */
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        selectedIndex = requireArguments().getInt("selected_index", 0);
        Parcelable parcelable = requireArguments().getParcelable("edit_done_listener");
        Intrinsics.checkNotNull(parcelable);
        doneListener = (EditFragment.EditChoiceDoneListener) parcelable;
        // Scoped to the activity, not the fragment, so previewBitmap and configChanged here are
        // the same objects that other users of the activity's DocumentViewModel see.
        ViewModel baseEditViewModelTemp = ViewModelProviders.of(requireActivity()).get(DocumentViewModel.class);
        Intrinsics.checkNotNullExpressionValue(baseEditViewModelTemp, "of(requireActivity()).ge…ditViewModel::class.java)");
        viewModel = (DocumentViewModel) baseEditViewModelTemp;

        final View root = view.findViewById(R.id.edit_highlight_recycler_view);
        RecyclerView list = (RecyclerView) root;
        list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Three parallel lists in the same red, yellow, green order: paint colors, choice
        // backgrounds and selection borders. Index i of each must describe the same color, because
        // the adapter reads all three at the same index.
        ArrayList<Integer> colorList = CollectionsKt.arrayListOf(R.color.highlight_red_color_transparent, R.color.highlight_yellow_color_transparent, R.color.highlight_green_color_transparent);
        ArrayList<Integer> colorDrawablesList = CollectionsKt.arrayListOf(R.drawable.highlight_red_choice_bg, R.drawable.highlight_yellow_choice_bg, R.drawable.highlight_green_choice_bg);
        ArrayList<Integer> borderDrawablesList = CollectionsKt.arrayListOf(R.drawable.ic_highlight_red_color_border, R.drawable.ic_highlight_yellow_color_border, R.drawable.ic_highlight_green_color_border);
        list.setAdapter(new HighlightColorAdapter(colorList, colorDrawablesList, borderDrawablesList, requireContext(), this));
        Intrinsics.checkNotNullExpressionValue(root, "root.findViewById<Recycl…t\n            )\n        }");

        View cancelButton = view.findViewById(R.id.edit_general_bottom_cancel_button);
        Intrinsics.checkNotNullExpressionValue(cancelButton, "root.findViewById(R.id.e…ral_bottom_cancel_button)");
        cancelText = (TextView) cancelButton;
        View doneButton = view.findViewById(R.id.edit_general_bottom_done_button);
        Intrinsics.checkNotNullExpressionValue(doneButton, "root.findViewById(R.id.e…neral_bottom_done_button)");
        doneText = (TextView) doneButton;
        View titleView = view.findViewById(R.id.edit_highlight_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "root.findViewById(R.id.edit_highlight_title)");
        titleText = (TextView) titleView;
        View containerView = view.findViewById(R.id.edit_highlight_screen_shot_container);
        Intrinsics.checkNotNullExpressionValue(containerView, "root.findViewById(R.id.e…ht_screen_shot_container)");
        FrameLayout container = (FrameLayout) containerView;
        View sourceFrameView = view.findViewById(R.id.edit_highlight_source_frame);
        Intrinsics.checkNotNullExpressionValue(sourceFrameView, "root.findViewById(R.id.e…t_highlight_source_frame)");
        sourceFrame = (FrameLayout) sourceFrameView;
        View sourceImageView = view.findViewById(R.id.edit_highlight_source_image);
        Intrinsics.checkNotNullExpressionValue(sourceImageView, "root.findViewById(R.id.e…t_highlight_source_image)");
        sourceImage = (ImageView) sourceImageView;
        View drawingView = view.findViewById(R.id.edit_highlight_drawing_view);
        Intrinsics.checkNotNullExpressionValue(drawingView, "root.findViewById(R.id.e…t_highlight_drawing_view)");
        highlightDrawingView = (HighlightDrawingView) drawingView;
        // Lets the drawing view disable the rest of the screen while a stroke is being drawn.
        highlightDrawingView.setCallback(new HighlightDrawingCallback(this));

        if (sourceImage != null) {
            // Shows the shared preview bitmap; a null previewBitmap leaves the image empty.
            sourceImage.setImageBitmap(viewModel.previewBitmap);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sourceImage");
            throw null;
        }
        if (sourceFrame != null) {
            // Waits for the first pre-draw, when sourceFrame has been measured. The drawing view
            // is then given sourceFrame's measured width and height, centred.
            OneShotPreDrawListener.add(sourceFrame, new HighlightLayoutTask(sourceFrame, this));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sourceFrame");
            throw null;
        }

        if (titleText != null) {
            RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
            // The title, done and cancel labels all come from RemoteConfig keys, not from string
            // resources.
            titleText.setText(RemoteConfig.getText("edit_scan_action_highlight"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }
        if (doneText != null) {
            doneText.setText(RemoteConfig.getText("edit_scan_action_done"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("doneText");
            throw null;
        }
        if (cancelText != null) {
            cancelText.setText(RemoteConfig.getText("edit_scan_action_cancel"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("cancelText");
            throw null;
        }
        if (cancelText != null) {
            // The cancel button and the system back press both end in cancelEditing. The back
            // callback is registered with the view's lifecycle owner.
            cancelText.setOnClickListener(new EditActionClickListener(this, 0));
            LifecycleOwner owner = getViewLifecycleOwner();
            Intrinsics.checkNotNullExpressionValue(owner, "viewLifecycleOwner");
            addBackCallback(owner, new HighlightBackPressCallback(this));
            if (doneText != null) {
                // Action 1 takes the done branch, which either applies the highlights or shows the
                // paywall.
                doneText.setOnClickListener(new EditActionClickListener(this, 1));
                PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
                LiveData<String> purchaseErrorData = PurchaseManager.purchaseError;
                LifecycleOwner owner2 = getViewLifecycleOwner();
                HighlightSavedListener savedListener = new HighlightSavedListener(this);
                // Observes purchaseError with the view's lifecycle owner. HighlightSavedListener
                // calls applyHighlights when the value is "highlight".
                purchaseErrorData.observe(owner2, new LiveDataObserver(savedListener, 19));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("doneText");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("cancelText");
            throw null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_edit_highlight, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Drops the shared preview bitmap when this screen goes away, so it is not held in memory
        // after editing ends; a screen recreated for a configuration change still shows it.
        if (!requireActivity().isChangingConfigurations()) {
            viewModel.previewBitmap = null;
        }
        super.onDestroyView();
    }

    /**
     * Logs the choice on a background thread, then switches the drawing view to the new color.
     * colorRes is a color resource id, and position is the zero-based color index, not the adapter
     * position.
     */
    @Override
    public void onColorSelected(int colorRes, int position) {
        ArrayList<EventProperty> properties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("selectedIndex", new PropertyValue(null, null, Integer.valueOf(position)))});
        ArrayList additionalGroups = new ArrayList<>();
        Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
        AnalyticsEvent groupOnlyEvent = new AnalyticsEvent("edit_highlights_color_selected_click", 0, null, additionalGroups, properties);
        new Thread(groupOnlyEvent).start();

        HighlightDrawingView highlightDrawingView2 = highlightDrawingView;
        if (highlightDrawingView2 != null) {
            // paint receives the resolved color value, while highlightColorRes keeps the resource
            // id.
            highlightDrawingView2.paint.setColor(ContextCompat.getColor(highlightDrawingView2.getContext(), colorRes));
            highlightDrawingView2.highlightColorRes = colorRes;
            highlightDrawingView2.currentHighlightColorPosition = position;
            Pair<Path, Integer> pair2 = highlightDrawingView2.currentPath;
            Path path = pair2.getFirst();
            // Keeps the same Path object and only replaces the color resource stored with it.
            highlightDrawingView2.currentPath = new Pair<>(path, colorRes);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("highlightDrawingView");
            throw null;
        }
    }

    @Override
    public void onUndoClicked() {
        ArrayList additionalGroups = new ArrayList<>();
        Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
        AnalyticsEvent groupOnlyEvent = new AnalyticsEvent("edit_highlights_undo_click", 0, null, additionalGroups, null);
        new Thread(groupOnlyEvent).start();

        HighlightDrawingView highlightDrawingView2 = highlightDrawingView;
        if (highlightDrawingView2 != null) {
            // Removes only the most recently completed path and redraws. With no completed paths,
            // the click is just logged.
            if (!highlightDrawingView2.completedPaths.isEmpty()) {
                CollectionsKt.removeLast(highlightDrawingView2.completedPaths);
                highlightDrawingView2.invalidate();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("highlightDrawingView");
            throw null;
        }
    }


    /**
     * Logs the click and closes the screen without calling updateConfig or setting configChanged,
     * so nothing drawn reaches the view model.
     */
    public final void cancelEditing() {
        ArrayList additionalGroups = new ArrayList<>();
        Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
        AnalyticsEvent groupOnlyEvent = new AnalyticsEvent("edit_highlights_cancel_click", 0, null, additionalGroups, null);
        new Thread(groupOnlyEvent).start();
        HostFragment.dismissEdit$default(this, null, 1, null);
    }

    public final void applyHighlights() {
        HighlightDrawingView highlightDrawingView2 = highlightDrawingView;
        if (highlightDrawingView2 != null) {
            // Renders what was drawn into a bitmap for the page at selectedIndex.
            Bitmap b = highlightDrawingView2.getBitmap();
            if (b != null) {
                // Stored only when a bitmap was produced. If getBitmap returns null, nothing is
                // stored, but the listener is still notified, configChanged still becomes true and
                // the screen still closes.
                viewModel.updateConfig(selectedIndex, null, null, null, null, b, null);
            }
            doneListener.onEditChoiceDone(selectedIndex, "highlight", "highlight_cancelled");
            // LiveData.setValue must run on the main thread. Both callers, the done click and the
            // purchaseError observer, run there.
            viewModel.configChanged.setValue(true);
            HostFragment.dismissEdit$default(this, null, 1, null);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("highlightDrawingView");
        throw null;
    }

    // Enables or disables the view tree, skipping the drawing view itself
    public final void setViewsEnabled(boolean enabled, View view) {
        view.setEnabled(enabled);
        // Recurses depth-first through every child except a HighlightDrawingView, whose own
        // subtree is skipped too. If the starting view is itself the drawing view, its enabled
        // state still changes.
        if (view instanceof ViewGroup) {
            for (Iterator<View> iterator = ViewGroupKt.getChildren((ViewGroup) view).iterator(); iterator.hasNext();) {
                View child = iterator.next();
                if (!(child instanceof HighlightDrawingView)) {
                    setViewsEnabled(enabled, child);
                }
            }
        }
    }

    public static final int NO_FLAGS = 0;
}
