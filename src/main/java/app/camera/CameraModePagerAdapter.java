/*
 * Supplies one pager page per entry in the given list of camera modes, titled with text looked up
 * in RemoteConfig. Every mode inflates the same default preview layout, so pages differ only by
 * title. instantiateItem adds the inflated view to the container and returns that view as the page
 * key, which is why isViewFromObject compares view and key for equality and destroyItem casts the
 * key back to a View to remove it.
 */
package app.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torrator.scannerplus.R;

import java.util.ArrayList;

import app.link.RemoteConfig;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class CameraModePagerAdapter extends PagerAdapter {
    public final Context context;
    /**
     * List order fixes page positions; CameraModeListener treats positions 0, 1 and 2 as ID card,
     * documents and QR, so the list must follow that order.
     */
    public final ArrayList<CameraMode> cameraModes;

    public CameraModePagerAdapter(Context context, ArrayList<CameraMode> cameraModes) {
        this.context = context;
        this.cameraModes = cameraModes;
    }

    @Override
    public int getCount() {
        return cameraModes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(o, "object");

        // The page key is the page view itself, so a match means the same object.
        return Intrinsics.areEqual(view, o);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        View inflate;

        // position must be a valid index into cameraModes, or get throws.
        CameraMode cameraMode = cameraModes.get(position);
        LayoutInflater inflater;

        // Branches on the enum ordinal; the three values cover every case, so
        // NoWhenBranchMatchedException is unreachable.
        int i = cameraMode.ordinal();
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    throw new NoWhenBranchMatchedException();
                }

                inflater = LayoutInflater.from(context);
                // attachToRoot is false so that addView attaches the page exactly once, after
                // which the same view is returned as its key.
                inflate = inflater.inflate(R.layout.layout_camera_default_preview, viewGroup, false);
                viewGroup.addView(inflate);
            } else {
                inflater = LayoutInflater.from(context);
                inflate = inflater.inflate(R.layout.layout_camera_default_preview, viewGroup, false);
                viewGroup.addView(inflate);
            }
        } else {
            inflater = LayoutInflater.from(context);
            inflate = inflater.inflate(R.layout.layout_camera_default_preview, viewGroup, false);
            viewGroup.addView(inflate);
        }
        // Throws if inflation produced null, so a null key never reaches the pager.
        Intrinsics.checkNotNullExpressionValue(inflate, "when (cameraModes[positi\u2026w\n            }\n        }");

        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        Intrinsics.checkNotNullParameter(object, "object");

        // Undoes instantiateItem by removing the view that served as the page key.
        viewGroup.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String k;

        // Titles are fetched from RemoteConfig on each call, e.g. position 1 with DOCUMENTS yields
        // the "scan_camera_mode_documents" text.
        CameraMode cameraMode = cameraModes.get(position);

        int i = cameraMode.ordinal();
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                    k = RemoteConfig.getText("scan_camera_mode_qr");
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                k = RemoteConfig.getText("scan_camera_mode_documents");
            }
        } else {
            RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
            k = RemoteConfig.getText("scan_camera_mode_id_card");
        }
        return k;
    }
}
