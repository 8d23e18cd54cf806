/*
 * Click handler for the share extension screen whose mode chooses the action. Modes 0 and 1 both
 * finish the host activity; any other mode passes the shared uris and MIME type to a new
 * HomeFragment and shows it. ShareExtensionFragment sets uris and mimeType in onViewCreated before
 * it attaches these listeners, so both are normally present by the time a click arrives.
 */
package app.export;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.edit.model.HostFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ShareExtensionClickListener implements View.OnClickListener {

    public final int mode;
    public final ShareExtensionFragment fragment;

    public ShareExtensionClickListener(ShareExtensionFragment shareExtensionFragment, int mode) {
        this.mode = mode;
        this.fragment = shareExtensionFragment;
    }

    @Override
    public final void onClick(View view) {
        // ShareExtensionFragment wires mode 0 to the back icon, mode 1 to the cancel button and
        // mode 2 to the save button.
        switch (this.mode) {
            case 0: {
                Fragment shareExtensionFragment = this.fragment;
                int stability = ShareExtensionFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareExtensionFragment, "this$0");
                shareExtensionFragment.requireActivity().finish();
                return;
            }
            case 1: {
                Fragment shareExtensionFragment = this.fragment;
                int stability = ShareExtensionFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareExtensionFragment, "this$0");
                shareExtensionFragment.requireActivity().finish();
                return;
            }
            default: {
                ShareExtensionFragment shareExtensionFragment = this.fragment;
                int stability = ShareExtensionFragment.STABILITY;
                Intrinsics.checkNotNullParameter(shareExtensionFragment, "this$0");
                ArrayList<Uri> arrayList = shareExtensionFragment.uris;
                // If uris or mimeType is unset, this throws UninitializedPropertyAccessException
                // instead of opening the home screen with incomplete data.
                if (arrayList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("uris");
                    throw null;
                }
                String str = shareExtensionFragment.mimeType;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mimeType");
                    throw null;
                }
                Fragment homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                // HomeFragment receives the data under these keys. They differ from the uris and
                // mime_type keys that ShareExtensionFragment reads its own arguments from.
                bundle.putParcelableArrayList("share_extension_uris", arrayList);
                bundle.putString("share_extension_mime_type", str);
                homeFragment.setArguments(bundle);
                HostFragment.addFragmentDefault(shareExtensionFragment, homeFragment, "home fragment", false, 4, null);
                return;
            }
        }
    }
}
