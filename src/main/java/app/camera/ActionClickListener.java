/*
 * Handles two unrelated clicks, chosen by the kind that each constructor sets: kind 0 opens a
 * scanned QR link in another app, and kind 1 toggles a search tag in the tag list. The host and
 * payload fields are typed Object and cast back in onClick according to kind, so each constructor
 * decides what they hold. Each branch starts its analytics event on a new thread before acting, so
 * logging runs off the click's thread.
 */
package app.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.home.TagListAdapter;

import analytics.AnalyticsEvent;
import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.config.EventProperty;
import app.config.PropertyValue;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    public final Object host;
    public final Object payload;
    public final String text;
    public final int kind;

    /**
     * Kind 0: text is the raw scanned link and qrLinkUrl is a mutable holder whose element is the
     * URL to open. The holder itself is kept, so onClick writes the rewritten URL back into it.
     */
    public ActionClickListener(String text, ObjectRef qrLinkUrl, CameraFragment fragment) {
        kind = 0;
        this.text = text;
        payload = qrLinkUrl;
        host = fragment;
    }

    /**
     * Kind 1: holder is the tag row, tag is its label, and adapter owns the selected-tag set, the
     * context and the selection listener.
     */
    public ActionClickListener(TagListAdapter.TagViewHolder holder, String tag, TagListAdapter adapter) {
        kind = 1;
        payload = holder;
        text = tag;
        host = adapter;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {

            case 0:
                String qrLink = text;
                ObjectRef qrLinkUrl = (ObjectRef) payload;
                Fragment fragment = (CameraFragment) host;
                CameraFragment.Companion companion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(qrLink, "$qrLink");
                Intrinsics.checkNotNullParameter(qrLinkUrl, "$qrLinkUrl");
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Links without a scheme are opened as http.
                if (!StringsKt.startsWith(qrLink, "http://", false) && !StringsKt.startsWith(qrLink, "https://", false)) {
                    qrLinkUrl.element = "http://" + qrLink;
                }

                // The logged Type property is the final URL, after any prefix was added.
                String url = (String) qrLinkUrl.element;
                ArrayList properties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("Type", new PropertyValue(url, null, null))});
                new Thread(new AnalyticsEvent("qr_info_click", 0, null, new ArrayList<>(), properties)).start();
                // ACTION_VIEW lets the system choose an app for the URL; Uri.parse does no
                // validation of the string.
                Intent webActivity = new Intent("android.intent.action.VIEW", Uri.parse((String) qrLinkUrl.element));

                try {
                    // The activity is started through the fragment, so it runs on the fragment's
                    // host activity.
                    fragment.startActivity(webActivity);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this link; nothing is opened.
                }
                return;

            default:
                TagListAdapter.TagViewHolder holder = (TagListAdapter.TagViewHolder) payload;
                String tag = text;
                TagListAdapter toggleAdapter = (TagListAdapter) host;
                int viewType = TagListAdapter.TagViewHolder.VIEW_TYPE;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(tag, "$tag");
                Intrinsics.checkNotNullParameter(toggleAdapter, "this$1");

                // The branch follows the row's own selected flag. The flag, seenTags and the row's
                // colours therefore flip together and stay in step.
                if (holder.selected) {
                    ArrayList tagProperties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("Tag", new PropertyValue(tag, null, null))});
                    new Thread(new AnalyticsEvent("search_tag_cancelled", 0, null, new ArrayList<>(), tagProperties)).start();

                    // Deselecting removes the tag from seenTags and restores the default
                    // background with blue text.
                    holder.selected = false;
                    toggleAdapter.seenTags.remove(tag);
                    holder.container.setBackground(ContextCompat.getDrawable(toggleAdapter.context, R.drawable.tag_item_background));
                    holder.textView.setTextColor(ContextCompat.getColor(toggleAdapter.context, R.color.nice_blue));
                } else {
                    ArrayList tagProps = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("Tag", new PropertyValue(tag, null, null))});
                    new Thread(new AnalyticsEvent("search_tag", 0, null, new ArrayList<>(), tagProps)).start();

                    // Selecting adds the tag to seenTags and applies the highlighted background
                    // with white text.
                    holder.selected = true;
                    toggleAdapter.seenTags.add(tag);
                    holder.container.setBackground(ContextCompat.getDrawable(toggleAdapter.context, R.drawable.search_selected_tag_bg));
                    holder.textView.setTextColor(ContextCompat.getColor(toggleAdapter.context, R.color.white));
                }

                // This runs after both branches, once seenTags already holds the new state, so the
                // listener sees the updated selection.
                toggleAdapter.listener.onSelectionChanged();
        }
    }

}
