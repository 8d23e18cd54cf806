/*
 * Shows a document's page images in a two-column grid whose items can be dragged into a new order.
 * After onCreateView inflates the layout, onViewCreated takes the shared DocumentViewModel from
 * the activity and sets the title, info and button texts from RemoteConfig. It then gives the view
 * model's page list to a ReorderAdapter and attaches ItemTouchHelper with a ReorderTouchCallback
 * that reports to a ReorderDragListener. The Cancel and Done buttons share PageEditClickListener,
 * told apart by 0 and 1, while the back button goes straight to onCancelClicked.
 */
package app.edit.reorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.link.RemoteConfig;

import app.analytics.AnalyticsEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Triple;

import kotlin.jvm.internal.Intrinsics;

public final class EditReorderFragment extends HostFragment {
    /**
     * These view and model fields stay null until onViewCreated assigns them. Each later read
     * checks for null and throws UninitializedPropertyAccessException naming the field.
     */
    public RecyclerView pageRecyclerView;
    public DocumentViewModel baseEditViewModel;
    /**
     * Keyed by each page's index, the first element of its Triple, and filled with the same index
     * as the value. For pages 0, 1, 2 it starts as {0=0, 1=1, 2=2}.
     */
    public HashMap<Integer, Integer> pageIndexMap = new HashMap();
    public TextView titleText;
    public TextView infoText;
    public TextView cancelText;
    public TextView doneText;

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The provider is scoped to the activity, so this fragment gets the same DocumentViewModel
        // instance as any other fragment of that activity.
        ViewModel viewModel = new ViewModelProvider(this.requireActivity()).get(DocumentViewModel.class);
        // The string is only the message the check uses if the value is null.
        Intrinsics.checkNotNullExpressionValue(viewModel, "of(requireActivity()).ge\u2026ditViewModel::class.java)");
        this.baseEditViewModel = (DocumentViewModel)viewModel;

        View cancelTextView = view.findViewById(R.id.edit_general_bottom_cancel_button);
        Intrinsics.checkNotNullExpressionValue(cancelTextView, "root.findViewById(R.id.e\u2026ral_bottom_cancel_button)");
        this.cancelText = (TextView)cancelTextView;

        View doneTextView = view.findViewById(R.id.edit_general_bottom_done_button);
        Intrinsics.checkNotNullExpressionValue(doneTextView, "root.findViewById(R.id.e\u2026neral_bottom_done_button)");
        this.doneText = (TextView)doneTextView;

        View titleTextView = view.findViewById(R.id.edit_reorder_title_view);
        Intrinsics.checkNotNullExpressionValue(titleTextView, "root.findViewById(R.id.edit_reorder_title_view)");
        this.titleText = (TextView)titleTextView;

        View infoView = view.findViewById(R.id.edit_reorder_info_text);
        Intrinsics.checkNotNullExpressionValue(infoView, "root.findViewById(R.id.edit_reorder_info_text)");
        this.infoText = (TextView)infoView;

        // The throw after throwUninitializedPropertyAccessException is never reached, because that
        // call always throws.
        DocumentViewModel model = this.baseEditViewModel;
        if(model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
            throw null;
        } else {
            // The page list must already be set before this view is created; checkNotNull throws
            // if getValue() is null.
            Object pageImagesValue = model.pageImages.getValue();
            Intrinsics.checkNotNull(pageImagesValue);
            ArrayList pageImages = (ArrayList)pageImagesValue;
            View recyclerView = view.findViewById(R.id.edit_reorder_page_recycler_view);
            ((RecyclerView)recyclerView).setLayoutManager(new GridLayoutManager(this.requireContext(), 2));
            // Overscroll mode 2, set just below, is View.OVER_SCROLL_NEVER, which turns off the
            // edge glow on the grid. The adapter receives the view model's list object itself, not
            // a copy made here.
            DocumentViewModel editViewModel = this.baseEditViewModel;
            if(editViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            } else {
                ((RecyclerView)recyclerView).setAdapter(new ReorderAdapter(pageImages, editViewModel));
                ((RecyclerView)recyclerView).setOverScrollMode(2);
                Intrinsics.checkNotNullExpressionValue(recyclerView, "root.findViewById<Recycl\u2026ER_SCROLL_NEVER\n        }");
                this.pageRecyclerView = (RecyclerView) recyclerView;
                // Duplicate page indices collapse into a single map entry, because put overwrites
                // the earlier one.
                Iterator iterator = pageImages.iterator();

                while (iterator.hasNext()) {
                    Triple page = (Triple)iterator.next();
                    this.pageIndexMap.put((Integer)page.getFirst(), (Integer) page.getFirst());
                }

                // The 0 drag and swipe directions have no effect, because ReorderTouchCallback
                // overrides getMovementFlags.
                ReorderTouchCallback callback = new ReorderTouchCallback(0, 0, (ReorderTouchCallback.ReorderListener) (new ReorderDragListener(this)));
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                RecyclerView recycler = this.pageRecyclerView;
                if(recycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pageRecyclerView");
                    throw null;
                } else {
                    // Drags work only after the helper is attached to this RecyclerView.
                    touchHelper.attachToRecyclerView(recycler);
                    TextView textView = this.titleText;
                    if(textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("titleText");
                        throw null;
                    } else {
                        RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                        // Every label is read from RemoteConfig by key, so the on-screen text
                        // comes from those keys rather than from layout resources.
                        textView.setText(RemoteConfig.getText("edit_scan_action_reorder"));
                        textView = this.infoText;
                        if(textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("infoText");
                            throw null;
                        } else {
                            textView.setText(RemoteConfig.getText("edit_scan_reorder_section_header"));
                            textView = this.doneText;
                            if(textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("doneText");
                                throw null;
                            } else {
                                textView.setText(RemoteConfig.getText("edit_scan_action_done"));
                                textView = this.cancelText;
                                if(textView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("cancelText");
                                    throw null;
                                } else {
                                    textView.setText(RemoteConfig.getText("edit_scan_action_cancel"));
                                    LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
                                    Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
                                    // The back handler is registered against the view's lifecycle
                                    // owner, not against the fragment itself.
                                    this.addBackCallback(lifecycleOwner, new BackPressCallback(this));
                                    textView = this.cancelText;
                                    if(textView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cancelText");
                                        throw null;
                                    } else {
                                        // Both buttons use PageEditClickListener, told apart only
                                        // by the 0 (Cancel) or 1 (Done) passed in.
                                        textView.setOnClickListener(
                                                new PageEditClickListener(this, 0));
                                        textView = this.doneText;
                                        if(textView == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("doneText");
                                            throw null;
                                        } else {
                                            textView.setOnClickListener(
                                                    new PageEditClickListener(this, 1));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_edit_reorder, container, false);
    }

    /**
     * Shared by the back button through BackPressCallback. Since 0x1e & 8 is 8, the first branch
     * always runs, so additionalGroups is an empty list and its null check cannot fail. The
     * analytics event runs on a new thread, and closing does not wait for it.
     */
    public final void onCancelClicked() {
        ArrayList additionalGroups;
        if ((0x1e & 8) != 0) {
            additionalGroups = new ArrayList();
        } else {
            additionalGroups = null;
        }
        Intrinsics.checkNotNullParameter(additionalGroups, "additionalGroups");
        new Thread(new AnalyticsEvent("reorder_cancel_click", 0, null, additionalGroups, null)).start();
        HostFragment.closeWithDefaults(this, null, 1, null);
    }

    public static final int DEFAULT_FLAGS = 0;
}
