package tasks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import java.io.File;

/**
 * Small clean-up jobs of several screens; kind picks the job and what owner is.
 * <ul>
 * <li>no kind (MainActivity at start): empties the app's cache folder.</li>
 * <li>6: CameraFragment, 50 ms after the shutter: hides the shutter flash view again.</li>
 * <li>7, 9, 10: a closing fragment (album, signatures, share): clears Glide's disk cache, which
 * must run off the main thread, so these are started on a worker thread.</li>
 * <li>12: a view after its fade-out (ViewUtils.setFadeVisible): the view goes.</li>
 * </ul>
 */
public final class ClearCacheTask implements Runnable {
    /**
     * -1 lies outside the kinds callers pass (6, 7, 9, 10, 12), so the start's cleanup never
     * collides with them.
     */
    public static final int START_CLEANUP = -1;

    public final Object owner;
    public final int kind;
    /** Taken while the fragment is still attached, since the job may run after it is gone. */
    private final Context appContext;

    public ClearCacheTask(Activity activity) {
        this(activity, START_CLEANUP);
    }

    public ClearCacheTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        Context context = null;
        // getContext() is checked first because requireContext() throws once the fragment is
        // detached. A detached owner gets no context, and the jobs that need one then do nothing.
        if (owner instanceof Fragment && ((Fragment) owner).getContext() != null) {
            context = ((Fragment) owner).requireContext().getApplicationContext();
        } else if (owner instanceof Context) {
            context = ((Context) owner).getApplicationContext();
        }
        this.appContext = context;
    }

    @Override
    public void run() {
        switch (kind) {
            case START_CLEANUP:
                if (appContext != null) {
                    // listFiles returns null when the folder can't be listed; then nothing is
                    // deleted.
                    File[] files = appContext.getCacheDir().listFiles();
                    if (files != null) {
                        for (File file : files) {
                            deleteRecursively(file);
                        }
                    }
                }
                break;
            // For kind 6 the owner must be a CameraFragment, and for kind 12 a View; any other
            // owner throws ClassCastException.
            case 6:
                ((CameraFragment) owner).takePhotoView.setVisibility(View.GONE);
                break;
            case 7:
            case 9:
            case 10:
                if (appContext != null) {
                    Glide.get(appContext).clearDiskCache();
                }
                break;
            case 12:
                ((View) owner).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Children are deleted first because File.delete fails on a folder that isn't empty. A failed
     * delete is ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
