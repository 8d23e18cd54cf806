/*
 * Shows a feature screen with a back button, a title and a vertical list. The list pairs seven
 * drawables, by index, with seven remotely configured titles and seven descriptions. The three
 * lists are packed into a Triple for BenefitsAdapter, which reads them by position. Every visible
 * text comes from RemoteConfig.getText under a string key. When the fragment is destroyed, it
 * starts a dismiss analytics event on a new thread.
 */
package app.benefits;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrator.scannerplus.R;

import app.analytics.AnalyticsEvent;

import app.documentdetail.callbacks.ClickListener;

import kotlin.collections.CollectionsKt;

import app.link.RemoteConfig;

import app.edit.model.HostFragment;

import java.util.ArrayList;

import kotlin.Triple;

public final class BenefitsFragment extends HostFragment {

    /**
     * Both view fields stay null until onViewCreated assigns them.
     */
    public ImageView backButton;
    public TextView titleText;

    public BenefitsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_benefits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.id.benefits_back_button);
        ImageView image = (ImageView) findViewById;
        backButton = image;
        View findViewById2 = view.findViewById(R.id.benefits_title);
        TextView text = (TextView) findViewById2;
        titleText = text;
        View findViewById3 = view.findViewById(R.id.benefits_recycler_view);
        final RecyclerView recyclerView = (RecyclerView) findViewById3;
        Context requireContext = requireContext();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal top-to-bottom
        // order.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext, 1, false));
        // The drawable order must match the title and description lists below, and each has seven
        // entries. Reordering one list without the others shows the wrong image or text in a row.
        ArrayList<Integer> integers = CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf((int) R.drawable.benefits_1), Integer.valueOf((int) R.drawable.benefits_6), Integer.valueOf((int) R.drawable.benefits_2), Integer.valueOf((int) R.drawable.benefits_4), Integer.valueOf((int) R.drawable.benefits_8), Integer.valueOf((int) R.drawable.benefits_7), Integer.valueOf((int) R.drawable.benefits_9)});
        // Titles are fetched once here, so later RemoteConfig changes do not reach this list until
        // the view is rebuilt.
        ArrayList<String> arrayList = CollectionsKt.arrayListOf(new String[]{RemoteConfig.getText("benefits_feature_title_share"), RemoteConfig.getText("benefits_feature_title_sign"), RemoteConfig.getText("benefits_feature_title_ocr"), RemoteConfig.getText("benefits_feature_title_proofread"), RemoteConfig.getText("benefits_feature_title_edit"), RemoteConfig.getText("benefits_feature_title_watermark"), RemoteConfig.getText("benefits_feature_title_password")});
        ArrayList<String> arrayList2 = CollectionsKt.arrayListOf(new String[]{RemoteConfig.getText("benefits_feature_description_share"), RemoteConfig.getText("benefits_feature_description_sign"), RemoteConfig.getText("benefits_feature_description_ocr"), RemoteConfig.getText("benefits_feature_description_proofread"), RemoteConfig.getText("benefits_feature_description_edit"), RemoteConfig.getText("benefits_feature_description_watermark"), RemoteConfig.getText("benefits_feature_description_password")});
        recyclerView.setAdapter(new BenefitsAdapter(new Triple(integers, arrayList, arrayList2), requireContext));
        // The title text is set only after titleText has been looked up above.
        titleText.setText(RemoteConfig.getText("benefits_title"));
        backButton.setOnClickListener(new ClickListener(this, 7));
    }

    @Override
    public void onDestroy() {
        // The event is a Runnable that runs on its own thread, off the main thread, and is started
        // before super.onDestroy().
        AnalyticsEvent clickEvent = new AnalyticsEvent("benefits_dismiss_click", 0, null, new ArrayList<>(), null);
        new Thread(clickEvent).start();
        super.onDestroy();
    }
}
