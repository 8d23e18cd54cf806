/*
 * Screen that receives a list of uris and a MIME type in its arguments and fills its texts from
 * RemoteConfig keys. It shows a single-document or multi-document preview depending on the count,
 * then wires the back, cancel and save actions. onCreateView builds the view binding that
 * onViewCreated relies on, so the fragment lifecycle's order of these two calls is required. The
 * back icon, the cancel button and the system back button all finish the activity; save hands the
 * data on to a HomeFragment.
 */
package app.export;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.torrator.scannerplus.R;

import app.edit.model.HostFragment;
import binding.PaywallDetailBinding;
import androidx.core.content.ContextCompat;
import app.link.RemoteConfig;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ShareExtensionFragment extends HostFragment {
    /**
     * Constant read by the click listeners; it is always 0.
     */
    public static final int STABILITY;
    /**
     * Set by onCreateView. Every use in onViewCreated throws UninitializedPropertyAccessException
     * if it is still null.
     */
    public PaywallDetailBinding binding;
    /**
     * Shared content uris taken from the "uris" argument. ShareExtensionClickListener also reads
     * this list when save is pressed.
     */
    public ArrayList<Uri> uris;
    /**
     * MIME type from the "mime_type" argument, passed unchanged to HomeFragment.
     */
    public String mimeType;

    static {
        STABILITY = 0;
    }

    /**
     * Fills the already inflated layout. It must run after onCreateView has set binding, which the
     * fragment lifecycle ensures.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // requireArguments throws IllegalStateException when the fragment has no arguments. A
        // missing "uris" entry makes the null check below throw.
        ArrayList<Uri> parcelableArrayList = requireArguments().getParcelableArrayList("uris");
        Intrinsics.checkNotNull(parcelableArrayList);
        this.uris = parcelableArrayList;
        // The MIME type is required in the same way; on this screen it is only kept for the save
        // click.
        String string = requireArguments().getString("mime_type");
        Intrinsics.checkNotNull(string);
        this.mimeType = string;
        PaywallDetailBinding paywallDetailBinding = this.binding;
        if (paywallDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // All texts set on this screen come from RemoteConfig keys rather than from string
        // resources.
        TextView titleView = paywallDetailBinding.textviewShareExtensionTitle;
        RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
        titleView.setText(RemoteConfig.getText("share_extension_title"));
        PaywallDetailBinding paywallDetailBinding2 = this.binding;
        if (paywallDetailBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView textView = paywallDetailBinding2.textviewShareExtensionDescription;
        String[] strArr = new String[1];
        ArrayList<Uri> arrayList = this.uris;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uris");
            throw null;
        }
        String string2;
        // Count wording: exactly one uri uses the share_extension_file text. Any other count, 0
        // included, uses share_extension_files with the count as its argument; for example, 3 uris
        // give the argument "3".
        if (arrayList.size() == 1) {
            string2 = RemoteConfig.getText("share_extension_file");
        } else {
            String[] strArr2 = new String[1];
            ArrayList<Uri> arrayList2 = this.uris;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("uris");
                throw null;
            }
            strArr2[0] = String.valueOf(arrayList2.size());
            string2 = RemoteConfig.getText("share_extension_files", strArr2);
        }
        strArr[0] = string2;
        // The chosen count text becomes the single argument of the description text.
        textView.setText(RemoteConfig.getText("share_extension_description", strArr));
        PaywallDetailBinding paywallDetailBinding3 = this.binding;
        if (paywallDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        paywallDetailBinding3.textviewShareExtensionSupportTypes.setText(RemoteConfig.getText("share_extension_supported_types"));
        PaywallDetailBinding paywallDetailBinding4 = this.binding;
        if (paywallDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        paywallDetailBinding4.buttonShareExtensionSave.setText(RemoteConfig.getText("share_extension_save"));
        PaywallDetailBinding paywallDetailBinding5 = this.binding;
        if (paywallDetailBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        paywallDetailBinding5.buttonShareExtensionCancel.setText(RemoteConfig.getText("share_extension_cancel"));
        PaywallDetailBinding paywallDetailBinding6 = this.binding;
        if (paywallDetailBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppCompatImageView appCompatImageView = paywallDetailBinding6.imageviewShareExtensionDocumentPreview;
        ArrayList<Uri> arrayList3 = this.uris;
        if (arrayList3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uris");
            throw null;
        }
        // Same count rule as the description: one uri shows the single-document preview, and any
        // other count shows the multiple-documents drawable.
        appCompatImageView.setImageDrawable(arrayList3.size() == 1
                ? ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_extension_document_preview)
                : ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_extension_multiple_documents_preview));
        // The back callback is registered against the view lifecycle owner rather than the
        // fragment itself.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // System back finishes the activity, matching the back icon and the cancel button below.
        registerBackPressedCallback(viewLifecycleOwner, new ShareBackPressCallback(this));
        PaywallDetailBinding paywallDetailBinding7 = this.binding;
        if (paywallDetailBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The listener mode selects the action: 0 and 1 finish the activity, and 2 opens
        // HomeFragment with the uris and MIME type.
        paywallDetailBinding7.imageviewShareExtensionBackIcon.setOnClickListener(new ShareExtensionClickListener(this, 0));
        PaywallDetailBinding paywallDetailBinding8 = this.binding;
        if (paywallDetailBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        paywallDetailBinding8.buttonShareExtensionCancel.setOnClickListener(new ShareExtensionClickListener(this, 1));
        PaywallDetailBinding paywallDetailBinding9 = this.binding;
        // The save listener is attached last, after uris and mimeType are set, so its click
        // handler finds both.
        if (paywallDetailBinding9 != null) {
            paywallDetailBinding9.buttonShareExtensionSave.setOnClickListener(new ShareExtensionClickListener(this, 2));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Inflates fragment_share_extension, binds eleven child views by id and returns the root
     * ConstraintLayout. Any missing child aborts with an exception that names it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_share_extension, group, false);
        // Every child is required; the id of the first missing one is reported below.
        int id = R.id.button_share_extension_cancel;
        // The cancel control is an AppCompatTextView while save is an AppCompatButton. Each cast
        // must match the layout's widget type, or a ClassCastException follows.
        AppCompatTextView cancelButton = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.button_share_extension_cancel);
        if (cancelButton != null) {
            id = R.id.button_share_extension_save;
            AppCompatButton saveButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.button_share_extension_save);
            if (saveButton != null) {
                // Example: if save is found but the arrow is not, id still holds
                // imageview_share_extension_arrow when control reaches the exception.
                id = R.id.imageview_share_extension_arrow;
                AppCompatImageView arrowView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imageview_share_extension_arrow);
                if (arrowView != null) {
                    id = R.id.imageview_share_extension_back_icon;
                    AppCompatImageView backIcon = (AppCompatImageView) ViewBindings.findChildViewById(view,
                            R.id.imageview_share_extension_back_icon);
                    if (backIcon != null) {
                        id = R.id.imageview_share_extension_document_preview;
                        AppCompatImageView documentPreview = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                R.id.imageview_share_extension_document_preview);
                        if (documentPreview != null) {
                            id = R.id.imageview_share_extension_scanner_logo;
                            AppCompatImageView scannerLogo = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                    R.id.imageview_share_extension_scanner_logo);
                            if (scannerLogo != null) {
                                id = R.id.imageview_share_extension_warning_icon;
                                AppCompatImageView warningIcon = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                        R.id.imageview_share_extension_warning_icon);
                                if (warningIcon != null) {
                                    id = R.id.layout_share_extension_preview;
                                    LinearLayout previewLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                            R.id.layout_share_extension_preview);
                                    if (previewLayout != null) {
                                        id = R.id.textview_share_extension_description;
                                        AppCompatTextView descriptionView = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                R.id.textview_share_extension_description);
                                        if (descriptionView != null) {
                                            id = R.id.textview_share_extension_support_types;
                                            AppCompatTextView supportTypesView = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                    R.id.textview_share_extension_support_types);
                                            if (supportTypesView != null) {
                                                id = R.id.textview_share_extension_title;
                                                AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                        R.id.textview_share_extension_title);
                                                if (titleView != null) {
                                                    // The layout's root must itself be a
                                                    // ConstraintLayout for this cast to succeed.
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    // binding is set only when every lookup succeeds, so
                                                    // a failed inflation leaves it null.
                                                    this.binding = new PaywallDetailBinding(root, cancelButton, saveButton,
                                                            arrowView, backIcon, documentPreview, scannerLogo, warningIcon,
                                                            previewLayout, descriptionView, supportTypesView, titleView);
                                                    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                                                    return root;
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
        }
        // getResourceName turns the id into its full, package-qualified resource name for the
        // message, ending in id/ and the view's id name.
        String resourceName = view.getResources().getResourceName(id);
        // A NullPointerException here signals a layout that lacks a required view, not a null
        // argument.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
