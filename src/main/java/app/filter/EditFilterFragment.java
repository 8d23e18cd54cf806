/*
 * Shows a swipeable preview of each document page and lets the user pick a filter for each page,
 * keeping the choices here until done or cancel. onViewCreated reads the shared DocumentViewModel
 * and the arguments, builds the pager whose adapter loads each page image, and starts a preview
 * load for the opening page. Later swipes start further loads through FilterPageChangeListener.
 * Choosing a filter through onFilterSelected stores it in appliedFilters under the current page
 * index and renders it into that page's image view on a worker thread. The done button writes
 * appliedFilters into the view model, while cancel and back only send analytics and dismiss.
 */
package app.filter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsEvent;

import app.config.EventProperty;
import app.config.PropertyValue;
import app.database.TaskRunner;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.edit.pages.PageImageTask;
import app.edit.state.EditConfiguration;
import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

import preview.PreviewTask;

import kotlin.jvm.internal.Intrinsics;

public final class EditFilterFragment extends HostFragment implements FilterAdapter.OnFilterSelectedListener {

    /* ------------------ Fields ------------------ */
    public int selectedIndex;

    public RecyclerView filterRecyclerView;
    public TextView cancelText;
    public TextView doneText;
    public TextView titleText;
    public ViewPager viewPager;

    /**
     * Fetched from the activity's ViewModelProvider, so the surrounding edit screens share this
     * instance. It supplies the page images, the page count and the per-page configurations, and
     * it receives the result on done.
     */
    public DocumentViewModel baseEditViewModel;

    // Filter chosen for each page
    public HashMap<Integer, FilterType> appliedFilters = new HashMap<>();

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Read by the filter preview task; no other use. */
    public static final int NO_FLAGS = 0;
    /**
     * Read from the arguments in onViewCreated. The done button calls it with the index of the
     * page currently shown.
     */
    public EditFragment.EditChoiceDoneListener doneListener;

    /* ------------------ Enums ------------------ */
    public enum FilterType {
        /**
         * Positions 0 to 6 in the filter strip map to these constants in this same order, both in
         * onFilterSelected and in FilterAdapter; for example, position 3 is BLACKWHITE.
         */
        ORIGINAL,
        GENIUS,
        MAGIC_COLOR,
        BLACKWHITE,
        BLACKWHITE2,
        GRAYSCALE,
        SEPIA
    }

    /* ------------------ Lifecycle Methods ------------------ */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_filter, container, false);
    }

    /**
     * Order matters here. The view model is fetched before the pager adapter, because the adapter
     * uses its mode as the page count and reads its page images. The adapter is set before
     * setCurrentItem so the jump lands on a real page. The page listener is added after that jump,
     * so the jump does not start a second preview load next to the explicit one at the end.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get ViewModel
        baseEditViewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        // checkNotNull throws straight away if the argument is missing, so the failure surfaces
        // when the screen opens rather than on the done click.
        doneListener = (EditFragment.EditChoiceDoneListener)
                requireArguments().getParcelable("edit_done_listener");
        Intrinsics.checkNotNull(doneListener);

        // Retrieve the selected index
        selectedIndex = requireArguments().getInt("selected_index", 0);


        // Initialize RecyclerView
        RecyclerView recycler = view.findViewById(R.id.edit_filter_recycler_view);
        // Lays the filter thumbnails out in a single horizontal row.
        recycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView = recycler;

        // Initialize TextViews
        cancelText = view.findViewById(R.id.edit_general_bottom_cancel_button);
        doneText = view.findViewById(R.id.edit_general_bottom_done_button);
        titleText = view.findViewById(R.id.edit_filter_title);

        // Initialize ViewPager
        ViewPager vp = view.findViewById(R.id.edit_filter_view_pager);
        viewPager = vp;
        // Keeps one page on each side alive, so a neighbour's image is already loading before the
        // user swipes to it.
        vp.setOffscreenPageLimit(1);
        vp.setAdapter(new FilterPagerAdapter(requireContext(), baseEditViewModel.mode));
        // For example, with selected_index 2 the pager opens on the third page, and
        // instantiateItem for position 2 may show the view model's ready preview bitmap instead of
        // starting a load.
        vp.setCurrentItem(selectedIndex);

        // Set text from RemoteConfig
        titleText.setText(RemoteConfig.INSTANCE.getText("edit_scan_action_filters"));
        doneText.setText(RemoteConfig.INSTANCE.getText("edit_scan_action_done"));
        cancelText.setText(RemoteConfig.INSTANCE.getText("edit_scan_action_cancel"));

        // Set up OnBackPressedCallback
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Back goes through cancelEdit, so it records the cancel event and dismisses without
        // writing appliedFilters.
        addBackCallback(lifecycleOwner, new FilterBackPressCallback(this));

        // Set onClick listeners
        cancelText.setOnClickListener(new FilterButtonClickListener(this, 0));
        // Action 0 is cancel; FilterButtonClickListener treats any other action value as done.
        doneText.setOnClickListener(new FilterButtonClickListener(this, 1));

        // Set onPageChangeListener
        viewPager.addOnPageChangeListener(
                new FilterPageChangeListener(this)
        );

        // Explicit first preview load, needed because the page listener was not yet registered
        // when setCurrentItem ran.
        loadPreview(viewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        // Clears Glide's memory cache while requireContext is still valid, before the view is torn
        // down.
        Glide.get(requireContext()).clearMemory();
        super.onDestroyView();
    }

    /* ------------------ Helper Methods ------------------ */

    public final void cancelEdit() {

        // The analytics event runs on its own thread, and the dismissal does not wait for it.
        new Thread(
                new AnalyticsEvent("edit_filters_cancel", 0, null, new ArrayList<>(), null)
        ).start();

        // On this path nothing from appliedFilters reaches the view model, so the page edits stay
        // as they were.
        dismissByTag(null);

    }

    /**
     * Called once from onViewCreated, then again for each page the user swipes to.
     */
    public final void loadPreview(int position) {

        // Trims Glide's caches before a new preview is decoded on a background thread.
        Glide.get(requireContext()).trimMemory(1);
        new Thread(
                new PreviewTask(this, position, 1)
        ).start();

    }

    /* ------------------ Implementation of OnFilterSelectedListener ------------------ */

    @Override
    public void onFilterSelected(int pageNumber) {

        // Starts as ORIGINAL, which stays in force for pageNumber 0 and for any value not matched
        // below.
        FilterType filterType = FilterType.ORIGINAL;

        // instantiateItem tags each page view with its position, so this finds the view of the
        // page now on screen.
        View root = viewPager.findViewWithTag(viewPager.getCurrentItem());
        ImageView imageView = root.findViewById(R.id.edit_filter_image_view);

        String filterAppliedText = new String();
        // pageNumber picks the filter: 1 to 6 map to GENIUS through SEPIA in enum order, and each
        // also sets the remote-config label used for analytics.
        if (pageNumber == 1) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_genius");
            filterType = FilterType.GENIUS;
        } else if (pageNumber == 2) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_magic_color");
            filterType = FilterType.MAGIC_COLOR;
        } else if (pageNumber == 3) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_black_and_white");
            filterType = FilterType.BLACKWHITE;
        } else if (pageNumber == 4) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_black_and_white_2");
            filterType = FilterType.BLACKWHITE2;
        } else if (pageNumber == 5) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_grayscale");
            filterType = FilterType.GRAYSCALE;
        } else if (pageNumber == 6) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_sepia");
            filterType = FilterType.SEPIA;
        } else if (pageNumber == 0) {
            filterAppliedText = RemoteConfig.INSTANCE.getText("edit_scan_original");
        }

        // The analytics label is the remote-config text of the chosen filter; for example, it is
        // the edit_scan_sepia text when pageNumber is 6.
        ArrayList<EventProperty> properties = CollectionsKt.arrayListOf(
                new EventProperty[]{
                        new EventProperty("appliedFilter",
                                new PropertyValue(filterAppliedText, null, null)
                        )
                }
        );

        new Thread(
                new AnalyticsEvent("edit_filter_selected_click", 0, null, new ArrayList<>(), properties)
        ).start();

        // Keyed by page index, so choosing again on the same page overwrites the earlier choice.
        // Nothing reaches the view model until done.
        appliedFilters.put(viewPager.getCurrentItem(), filterType);
        Glide.get(requireContext()).trimMemory(1);

        // Renders the chosen filter into the current page's image view on a worker thread.
        new Thread(
                new TaskRunner(this, filterType, imageView, 6)
        ).start();

    }

    /* ------------------ FilterPagerAdapter Class ------------------ */


    public final class FilterPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public final Context context;
        /**
         * Set once from the view model's mode in onViewCreated, and returned unchanged by
         * getCount.
         */
        public int pageCount;

        public FilterPagerAdapter(Context context, final int pageCount) {
            this.context = context;
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself as the key, so a view matches
            // only when it is that same object.
            return Intrinsics.areEqual(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.filter_view_pager_layout, container, false);
            ImageView imageView = rootView.findViewById(R.id.edit_filter_image_view);

            // pageImages holds triples of page index, image Uri and image bytes. checkNotNull
            // throws if the list has not been set yet.
            Object nap = baseEditViewModel.pageImages.getValue();
            Intrinsics.checkNotNull(nap);
            Collection<Object> col = new ArrayList<>();
            // Keeps only the triples whose first element equals this position; for position 2,
            // that is every triple starting with 2.
            for (Object element : (Iterable<?>) nap) {
                Triple item = (Triple) element;
                boolean order;
                if (((Number) item.getFirst()).intValue() == position) order = true;
                else {
                    order = false;
                }
                if (order) col.add(element);
            }

            List<Object> filteredImages = (List<Object>) col;

            // Only the first match is used. With no matching triple, get(0) throws
            // IndexOutOfBoundsException, so every page index below the count needs an entry.
            Uri uri = (Uri) ((Triple) filteredImages.get(0)).getSecond();
            byte[] bytes = (byte[]) ((Triple) filteredImages.get(0)).getThird();
            // The opening page reuses a preview bitmap the view model already holds. Clearing it
            // afterwards means a later rebuild of that page loads from its source like any other
            // page.
            if (position == selectedIndex && baseEditViewModel.previewBitmap != null) {
                imageView.setImageBitmap(baseEditViewModel.previewBitmap);
                EditConfiguration config = baseEditViewModel.editConfigs.get(position);
                FilterType filter = null;
                if (config != null) filter = config.getFilter();
                // Seeds the opening page's filter from its saved configuration, or ORIGINAL if
                // there is none. Pressing done without a new choice therefore writes back the same
                // filter.
                appliedFilters.put(Integer.valueOf(position), filter != null ? filter : FilterType.ORIGINAL);
                baseEditViewModel.previewBitmap = null;
            } else {
                Glide.get(requireContext()).trimMemory(1);
                // Every other page, and the opening page once its preview bitmap is used up,
                // decodes on a worker thread into this image view.
                new Thread(
                        new PageImageTask(EditFilterFragment.this, uri, bytes, position, imageView)
                ).start();
            }
            // onFilterSelected uses this tag through findViewWithTag to locate the current page's
            // view.
            rootView.setTag(position);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
